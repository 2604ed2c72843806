/*
 * Key listener that moves focus for WakeOnLanActivity on D-pad up and down. Up focuses backButton
 * on key down and ipAddressInput on key up, while down always focuses the first MAC field.
 * Returning false lets every key continue to default handling.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.view.KeyEvent;
import android.view.View;

class NavigationKeyListener implements View.OnKeyListener {
    final WakeOnLanActivity activity;

    NavigationKeyListener(WakeOnLanActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, final int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    activity.backButton.requestFocus();
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    activity.ipAddressInput.requestFocus();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Focuses the first MAC field on both key down and key up. On key up, ipAddressInput
                // then takes focus.
                activity.macFields[0].requestFocus();
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    activity.ipAddressInput.requestFocus();
                }
                break;
            default:
                break;
        }
        return false;
    }
}
