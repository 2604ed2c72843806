/*
 * Holds the views of one PC row and styles them from an integer status. setStatus writes the
 * localized connected or disconnected text with matching colours and laptop icon. applyStatusStyle
 * reapplies colours and icon and resets both containers to the item background, leaving the text
 * alone. The adapter binds through these methods and wires focus and clicks directly on the public
 * containers.
 */
package com.sec.android.app.playgalaxy.link.ui.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;

public class PcViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout container;
    public RelativeLayout rightContainer;
    public RelativeLayout focusContainer;
    private TextView nameText;
    private TextView statusText;
    private TextView subtitleText;
    private ImageView iconImage;
    private View itemView;

    public PcViewHolder(@NonNull View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.layout_controller_row_keymapping);
        rightContainer = itemView.findViewById(R.id.layout_controller_row_reset);
        nameText = itemView.findViewById(R.id.pc_item_name);
        focusContainer = itemView.findViewById(R.id.pc_item_delete_container);
        subtitleText = itemView.findViewById(R.id.pc_item_subtitle);
        statusText = itemView.findViewById(R.id.pc_status);
        iconImage = itemView.findViewById(R.id.pc_item_icon);
        // The subtitle text is localized once here; later binds only toggle its visibility.
        subtitleText.setText(LanguageManager.getLocalizedString(container.getContext(), R.string.move_to_delete));
        this.itemView = itemView;
    }

    /**
     * Sets the listener on the whole row view, separate from any listener on focusContainer.
     */
    public void setFocusListener(View.OnFocusChangeListener listener) {
        itemView.setOnFocusChangeListener(listener);
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setSubtitleVisible(boolean visible) {
        subtitleText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void applyStatusStyle(int status) {
        // Only status 1 gets the connect icon here, while setStatus treats every value but 0 as
        // connected. For example, status 2 shows connect text but a disconnect icon after both
        // run.
        if (status != 1) {
            nameText.setTextColor(Color.WHITE);
            statusText.setTextColor(-33536);
            iconImage.setImageResource(R.drawable.ic_laptop_disconnect);
        } else {
            nameText.setTextColor(Color.WHITE);
            statusText.setTextColor(Color.WHITE);
            iconImage.setImageResource(R.drawable.ic_laptop_connect);
        }
        // Resetting both backgrounds replaces whatever the adapter set at creation, including the
        // focus drawable.
        container.setBackgroundResource(R.drawable.item_background);
        rightContainer.setBackgroundResource(R.drawable.item_background);
    }

    public void setStatus(int status) {
        // Only status 0 reads as disconnected; any other value shows the connected text and icon.
        if (status == 0) {
            nameText.setTextColor(Color.WHITE);
            statusText.setTextColor(-33536);
            statusText.setText(LanguageManager.getLocalizedString(container.getContext(), R.string.status_disconnect));
            iconImage.setImageResource(R.drawable.ic_laptop_disconnect);
        } else {
            nameText.setTextColor(Color.WHITE);
            statusText.setTextColor(Color.WHITE);
            statusText.setText(LanguageManager.getLocalizedString(container.getContext(), R.string.status_connect));
            iconImage.setImageResource(R.drawable.ic_laptop_connect);
        }
    }
}
