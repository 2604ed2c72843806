/*
 * Forwards generic motion events from the stream view to the activity's applyGenericMotionEvent,
 * whose result tells Android whether the event was consumed.
 */
package com.sec.android.app.playgalaxy.link;

import android.view.MotionEvent;
import android.view.View;

class StreamGenericMotionListener implements View.OnGenericMotionListener {
    final OnStreamActivity activity;

    StreamGenericMotionListener(OnStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGenericMotion(final View v, final MotionEvent event) {
        return this.activity.applyGenericMotionEvent(event);
    }
}
