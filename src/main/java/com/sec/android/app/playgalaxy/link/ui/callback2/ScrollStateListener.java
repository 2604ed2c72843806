package com.sec.android.app.playgalaxy.link.ui.callback2;

public interface ScrollStateListener {
    /**
     * Passes a PC row's status together with whether the row (or its side container) has focus.
     */
    void onPcFocusChanged(int status, boolean hasFocus);
}
