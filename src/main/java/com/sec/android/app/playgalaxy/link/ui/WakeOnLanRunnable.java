/*
 * Runnable that calls DeviceUtils.toggleKeyboard with the wake-on-LAN activity's mContext. The
 * effect depends on that helper.
 */
package com.sec.android.app.playgalaxy.link.ui;

import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

class WakeOnLanRunnable implements Runnable {
    final WakeOnLanActivity activity;

    WakeOnLanRunnable(WakeOnLanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DeviceUtils.toggleKeyboard(activity.mContext);
    }
}
