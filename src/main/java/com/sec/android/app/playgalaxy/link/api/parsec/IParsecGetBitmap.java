/*
 * Callback that receives a Bitmap once one has been obtained.
 */
package com.sec.android.app.playgalaxy.link.api.parsec;

import android.graphics.Bitmap;

public interface IParsecGetBitmap {
    void onGetBitmap(Bitmap bitmap);
}
