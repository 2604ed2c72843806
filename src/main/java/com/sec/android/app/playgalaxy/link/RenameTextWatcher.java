/*
 * Enables the rename dialog's confirm button only while the typed name is usable.
 */
package com.sec.android.app.playgalaxy.link;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.sec.android.app.playgalaxy.link.util.Logger;

class RenameTextWatcher implements TextWatcher {

    final MainActivity activity;

    RenameTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        // True only if the text differs from the selected PC's current name and is not blank after
        // trimming, so "  " or the unchanged name both disable.
        boolean canConfirm = !(s.toString().equals(this.activity.pcList.get(this.activity.selectedIndex).getName()))
                && !TextUtils.isEmpty(s.toString().trim());
        // The enable or disable call happens while building the log message, so removing this log
        // line would stop the button from updating.
        Logger.logDebugMessage("MainActivity", "rename x = "
                + (canConfirm ? this.activity.enableConfirmButton() : this.activity.disableConfirmButton()));
    }

}
