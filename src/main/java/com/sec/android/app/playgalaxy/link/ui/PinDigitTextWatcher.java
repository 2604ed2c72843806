/*
 * Text watcher for one MAC field. Once the field holds two characters and is not the last slot, it
 * moves focus to the next field, but only while keyboardVisible is true. After every edit it
 * recomputes macComplete and refreshes the send button.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.text.Editable;
import android.text.TextWatcher;

class PinDigitTextWatcher implements TextWatcher {
    final WakeOnLanActivity activity;
    final int index;

    PinDigitTextWatcher(WakeOnLanActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 2 && index < 5) {
            if (activity.keyboardVisible) {
                activity.macFields[index + 1].requestFocus();
            }
        }

        // Verify complete MAC address
        activity.macComplete = activity.getMacAddress().length() == 17;

        activity.updateSendButton();
    }
}
