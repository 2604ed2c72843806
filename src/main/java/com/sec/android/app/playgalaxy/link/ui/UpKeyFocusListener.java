package com.sec.android.app.playgalaxy.link.ui;

import android.view.KeyEvent;
import android.view.View;

class UpKeyFocusListener implements View.OnKeyListener {
    final WakeOnLanActivity activity;

    UpKeyFocusListener(WakeOnLanActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            activity.macFields[0].requestFocus();
        }

        // On key down, macFields[0] is asked first and backButton right after, so backButton
        // ends with focus. Always returns false.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            activity.backButton.requestFocus();
        }

        return false;
    }
}
