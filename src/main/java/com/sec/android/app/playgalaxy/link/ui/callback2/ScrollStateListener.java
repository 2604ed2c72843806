package com.sec.android.app.playgalaxy.link.ui.callback2;

public interface ScrollStateListener {
    /**
     * Passes the new scroll state together with an indicator flag.
     */
    void onScrollStateChanged(int curState, boolean indicatorStatus);
}
