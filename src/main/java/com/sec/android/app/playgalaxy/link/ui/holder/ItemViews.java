/*
 * Plain pair of an icon view and a label view; both start null.
 */
package com.sec.android.app.playgalaxy.link.ui.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class ItemViews {
    public ImageView icon;
    public TextView label;

    public ItemViews() {};
}
