/*
 * Sends every touch to the OnStreamActivity's onSurfaceTouch along with the fragment's current
 * touchEnabled flag, and always consumes it. It reports the view given at construction rather than
 * the view touched, and it leaves the coordinates unchanged.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.view.MotionEvent;
import android.view.View;

import com.sec.android.app.playgalaxy.link.OnStreamActivity;

class SurfaceTouchForwarder implements View.OnTouchListener {
        final StreamingKeypadFragment fragment;
        final View view;
        
        SurfaceTouchForwarder(StreamingKeypadFragment fragment, View view) {
            this.fragment = fragment;
            this.view = view;
        }
        
        @Override
        public boolean onTouch (View v, MotionEvent event) {
            ((OnStreamActivity) this.fragment.getActivity()).onSurfaceTouch(this.view, event, this.fragment.touchEnabled);
            return true;
        }
    }
