/*
 * Re-applies the bottom-panel overlay on the notice list whenever the scroll state changes or the
 * list scrolls. It also logs the named state on each state change, and both callbacks call the
 * superclass first.
 */
package com.sec.android.app.playgalaxy.link.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy.link.util.Logger;

class NoticeScrollListener extends RecyclerView.OnScrollListener {
    final NoticeActivity activity;

    NoticeScrollListener(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        Logger.logDebugMessage("RecycleViewTouch", "Scroll state changed to " + activity.scrollStateName(newState));

        activity.setOverlayView(activity.bottomPanel);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        activity.setOverlayView(activity.bottomPanel);
    }
}
