/*
 * Wraps the spacer layout and has no fields, because the adapter returns before binding any data
 * to it.
 */
package com.sec.android.app.playgalaxy.link.ui.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class PlaceholderViewHolder extends RecyclerView.ViewHolder {

    public PlaceholderViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
