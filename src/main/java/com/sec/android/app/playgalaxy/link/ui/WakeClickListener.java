/*
 * Click handler for WakeOnLanActivity. It hides the soft keyboard, then posts a WakeDelayRunnable
 * on the clicked view 500 ms later, which toggles the keyboard and marks it visible.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.view.View;

import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

class WakeClickListener implements View.OnClickListener {
    final WakeOnLanActivity activity;

    WakeClickListener(WakeOnLanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Close the keyboard
        DeviceUtils.hideKeyboard(activity.mContext, v);
        v.postDelayed(new WakeDelayRunnable(this), 500);
    }
}
