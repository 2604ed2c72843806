package com.sec.android.app.playgalaxy.link.ui;

import android.view.View;

import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

/**
 * Gives the MAC input focus and reopens the keyboard, so the activity's keyboardVisible flag ends
 * true.
 */
class WakeOnLanFocusListener implements View.OnClickListener {
    final WakeOnLanActivity activity;

    WakeOnLanFocusListener(WakeOnLanActivity wakeOnLanActivity) {
        this.activity = wakeOnLanActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.g.requestFocus();
        if (this.activity.q) {
            DeviceUtils.hideKeyboard(this.activity.mContext, view);
            this.activity.q = false;
        }
        DeviceUtils.toggleKeyboard(this.activity.mContext);
        this.activity.q = true;
    }
}
