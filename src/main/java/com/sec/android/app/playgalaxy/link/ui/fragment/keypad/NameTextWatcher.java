/*
 * Text watcher that switches the keypad fragment's name confirmation after each edit; only
 * afterTextChanged acts, and the other two callbacks are left empty.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Enables the keypad name confirm button only while the name is not blank.
 */
class NameTextWatcher implements TextWatcher {
    final KeypadArrangeFragment fragment;

    NameTextWatcher(KeypadArrangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming first means a name made only of spaces, such as "   ", counts as empty and
        // disables confirmation.
        if (TextUtils.isEmpty(s.toString().trim())) {
            fragment.disableConfirm();
        } else {
            fragment.enableConfirm();
        }
    }
}
