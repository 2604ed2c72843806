/*
 * Restores a key's normal background color for the streaming keypad fragment, but only once at
 * least 500 ms have passed since the press time recorded for that view id in pressTimes. If no
 * press time is recorded, the default is Long.MAX_VALUE; the difference is then negative, so the
 * color is left unchanged.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.graphics.drawable.GradientDrawable;

import java.util.Objects;

class ColorUpdater implements Runnable {
        final StreamingKeypadFragment fragment;
        final int viewId;
        final GradientDrawable background;
        
        ColorUpdater(StreamingKeypadFragment fragment, int viewId, GradientDrawable background) {
            this.fragment = fragment;
            this.viewId = viewId;
            this.background = background;
        }
        
        @Override
        public void run() {
            long pressTime = this.fragment.pressTimes.getOrDefault(this.viewId, Long.MAX_VALUE);
            // Example: a press at 1000 and a run at 1400 give 400, so nothing happens; a run at
            // 1500 gives 500, so the color is restored.
            if (System.currentTimeMillis() - pressTime >= 500) {
                // restore the normal color only once 500 ms have passed since the press
                this.background.setColor(this.fragment.getResources().getColorStateList(2131099851, Objects.requireNonNull(this.fragment.getActivity()).getTheme()));
            }
        }
    }
