package com.sec.android.app.playgalaxy.link.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the target address field: ipValid is set once it holds four dot-separated groups; the input
 * filter already keeps each group at 255 or less.
 */
class MacTextWatcher implements TextWatcher {
    final WakeOnLanActivity activity;

    MacTextWatcher(WakeOnLanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.ipValid = s.toString().matches("\\d{1,3}(\\.\\d{1,3}){3}");

        activity.updateSendButton();
    }
}
