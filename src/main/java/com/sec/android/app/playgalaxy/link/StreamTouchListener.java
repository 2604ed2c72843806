/*
 * Passes touches on the stream surface to the activity's onSurfaceTouch with false as the third
 * argument and returns its consumed flag.
 */
package com.sec.android.app.playgalaxy.link;

import android.view.MotionEvent;
import android.view.View;

class StreamTouchListener implements View.OnTouchListener {
    final OnStreamActivity activity;

    StreamTouchListener(OnStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return this.activity.onSurfaceTouch(v, event,
                false);
    }
}
