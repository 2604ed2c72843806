/*
 * Caches a card row's title, subtitle, left and right icons and card container, and remembers the
 * adapter position each time the row gains focus; touches are forwarded through
 * HolderTouchListener to onItemFocus.
 */
package com.sec.android.app.playgalaxy.link.ui.holder;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy.link.R;

public class CardViewHolder extends RecyclerView.ViewHolder {
    public ImageView leftIcon, rightIcon;
    public TextView titleText;
    public TextView subtitleText;
    public View rootView;
    public CardView card;
    /**
     * Stays -1 until the row first gains focus; getAdapterPosition can itself return -1 when the
     * holder is not bound.
     */
    private int lastFocusedPosition = -1;

    public CardViewHolder(@NonNull View rootView) {
        super(rootView);
        this.rootView = rootView;
        titleText = rootView.findViewById(R.id.card_title);
        subtitleText = rootView.findViewById(R.id.card_subtitle);
        leftIcon = rootView.findViewById(R.id.card_icon_left);
        rightIcon = rootView.findViewById(R.id.card_icon_right);
        card = rootView.findViewById(R.id.card_container);

        rootView.setOnFocusChangeListener((v, hasFocus) -> {
            Log.d("Hello", "MyViewHolder: ");
            if (hasFocus) {
                lastFocusedPosition = getAdapterPosition();
            }
        });

        rootView.setOnClickListener(v -> Log.d("Hello", "MyViewHolder: "));

        // The touch listener never consumes events, so the click listener above still runs after a
        // touch.
        rootView.setOnTouchListener(new HolderTouchListener(CardViewHolder.this));
    }


    public void onItemFocus(View v, boolean hasFocus) {

    }
}
