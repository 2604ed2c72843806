/*
 * Runs once after the observed view has been laid out: it calls applyKeypadLayout with the view's
 * width, its height minus 48 dp in pixels, and factor 1, then unregisters itself so later layout
 * passes do not run it again.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.view.View;
import android.view.ViewTreeObserver;

import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

import java.util.Objects;

class LayoutAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {
        final StreamingKeypadFragment fragment;
        final View view;
        
        LayoutAdjuster(StreamingKeypadFragment fragment, View view) {
            this.fragment = fragment;
            this.view = view;
        }
        
        @Override
        public void onGlobalLayout () {
            // Example: a height of 1080 px at a density of 3 gives 1080 - 144 = 936 px.
            this.fragment.applyKeypadLayout(view.getWidth(), view.getHeight() - DeviceUtils.dpToPx(Objects.requireNonNull(this.fragment.getContext()), 48.0f), 1f);
            this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
