/*
 * Posted by ArrangeTouchListener 1000 ms after a touch-down. When it fires, it hands itself to a
 * LongPressRunnable on the activity's UI thread, carrying the touched view and the down event.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.view.MotionEvent;
import android.view.View;

class DelayedTouchTask implements Runnable {
    final ArrangeTouchListener listener;
    final View view;
    final MotionEvent event;

    DelayedTouchTask(ArrangeTouchListener listener, View view, MotionEvent event) {
        this.listener = listener;
        this.view = view;
        this.event = event;
    }

    @Override
    public void run () {
        listener.fragment.getActivity().runOnUiThread(new LongPressRunnable(this));
    }
}
