/*
 * Forwards each touch-down on a card row to its CardViewHolder as a focus gain, and logs every
 * touch event.
 */
package com.sec.android.app.playgalaxy.link.ui.holder;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class HolderTouchListener implements View.OnTouchListener {
    final CardViewHolder owner;

    HolderTouchListener(CardViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d("Hello", "MyViewHolder: ");
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.onItemFocus(v, true);
        }
        // Returning false leaves the event unconsumed for the view's own handling.
        return false;
    }
}
