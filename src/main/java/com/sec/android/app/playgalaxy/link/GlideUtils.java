/*
 * Returns Glide's request manager for a context, cast to LinkRequestManager.
 */
package com.sec.android.app.playgalaxy.link;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideUtils {

    public static LinkRequestManager getRequestManager(Context context) {
        return (LinkRequestManager) Glide.with(context);
    }
}
