/*
 * Sends touches to OnStreamActivity.onSurfaceTouch with the fragment's touchEnabled flag, after
 * shifting the event by the view's x and y so the coordinates are in the parent's frame. Example:
 * a touch at (10, 20) in a view at (100, 50) becomes (110, 70).
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.view.MotionEvent;
import android.view.View;

import com.sec.android.app.playgalaxy.link.OnStreamActivity;

class SurfaceTouchListener implements View.OnTouchListener {
        final StreamingKeypadFragment fragment;
        
        SurfaceTouchListener(StreamingKeypadFragment fragment) {
            this.fragment = fragment;
        }
        
        @Override
        public boolean onTouch (View view, MotionEvent event) {
            // setLocation changes the event itself, so any later handler of the same event sees
            // the shifted coordinates.
            event.setLocation(view.getX() + event.getX(), view.getY() + event.getY());
            ((OnStreamActivity) this.fragment.getActivity()).onSurfaceTouch(view, event, this.fragment.touchEnabled);
            return true;
        }
    }
