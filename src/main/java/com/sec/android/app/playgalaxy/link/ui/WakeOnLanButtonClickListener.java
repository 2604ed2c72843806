/*
 * Click handler for a WakeOnLanActivity button that moves focus to the first MAC address field. It
 * hides the keyboard if the activity's shared keyboardVisible flag says it is open, then toggles
 * the keyboard and marks keyboardVisible true.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.view.View;

import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

class WakeOnLanButtonClickListener implements View.OnClickListener {
    final WakeOnLanActivity activity;

    WakeOnLanButtonClickListener(WakeOnLanActivity wakeOnLanActivity) {
        this.activity = wakeOnLanActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.macFields[0].requestFocus();
        if (this.activity.keyboardVisible) {
            DeviceUtils.hideKeyboard(this.activity.mContext, view);
            this.activity.keyboardVisible = false;
        }
        DeviceUtils.toggleKeyboard(this.activity.mContext);
        this.activity.keyboardVisible = true;
    }
}
