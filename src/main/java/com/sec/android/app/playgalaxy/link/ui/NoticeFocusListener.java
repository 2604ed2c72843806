/*
 * When a watched view gains focus, removes the bottom-panel overlay from the notice screen. Losing
 * focus does nothing.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.view.View;

class NoticeFocusListener implements View.OnFocusChangeListener {
    final NoticeActivity activity;

    NoticeFocusListener(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.removeOverlayView(activity.bottomPanel);
        }
    }
}
