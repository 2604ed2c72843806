/*
 * Reads and writes the keyboardVisible flag of the WakeOnLanActivity given at construction, so
 * that flag is state shared with the activity's other listeners. It hides the keyboard through the
 * clicked view before calling toggleKeyboard.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.view.View;

import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

/**
 * Gives ipAddressInput focus and reopens the keyboard, so the activity's keyboardVisible flag ends
 * true.
 */
class WakeOnLanFocusListener implements View.OnClickListener {
    final WakeOnLanActivity activity;

    WakeOnLanFocusListener(WakeOnLanActivity wakeOnLanActivity) {
        this.activity = wakeOnLanActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.ipAddressInput.requestFocus();
        if (this.activity.keyboardVisible) {
            DeviceUtils.hideKeyboard(this.activity.mContext, view);
            this.activity.keyboardVisible = false;
        }
        DeviceUtils.toggleKeyboard(this.activity.mContext);
        this.activity.keyboardVisible = true;
    }
}
