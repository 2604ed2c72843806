/*
 * Looks up a generic item row's title, subtitle, icon, badge, left and right panels and detail
 * text once, so binding code can set them through the public fields without repeating the lookups.
 */
package com.sec.android.app.playgalaxy.link.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy.link.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView subtitleText;
    public ImageView iconImage;
    public ImageView badgeImage;
    public View leftPanel;
    public View rightPanel;
    public TextView detailText;

    /**
     * Any id missing from the inflated layout leaves its field null, so callers need to check
     * before use.
     */
    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.item_title);
        subtitleText = itemView.findViewById(R.id.item_subtitle);
        iconImage = itemView.findViewById(R.id.item_icon);
        badgeImage = itemView.findViewById(R.id.item_badge);
        leftPanel = itemView.findViewById(R.id.layout_item_left_panel);
        rightPanel = itemView.findViewById(R.id.layout_item_right_panel);
        detailText = itemView.findViewById(R.id.item_detail_text);
    }
}
