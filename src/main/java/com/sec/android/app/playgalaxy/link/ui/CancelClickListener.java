/*
 * Click handler for WakeOnLanActivity's cancel control: it hides the soft keyboard, marks the
 * keyboard as hidden in the activity's keyboardVisible flag and finishes the activity.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.view.View;

import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

class CancelClickListener implements View.OnClickListener {
    final WakeOnLanActivity activity;

    CancelClickListener(WakeOnLanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Close the keyboard
        DeviceUtils.hideKeyboard(activity.mContext, v);
        activity.keyboardVisible = false;

        activity.finish();
    }
}
