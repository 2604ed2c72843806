/*
 * Before each draw, adds activity.boundView to the overlay when overlayRef yields a non-null
 * overlay. It always returns true, so the pending draw goes ahead either way.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.view.ViewGroupOverlay;
import android.view.ViewTreeObserver;

class NoticeOverlayPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final NoticeActivity activity;

    NoticeOverlayPreDrawListener(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        ViewGroupOverlay viewGroupOverlay = activity.overlayRef.get();
        if (viewGroupOverlay != null) {
            viewGroupOverlay.add(activity.boundView);
        }

        return true;
    }
}
