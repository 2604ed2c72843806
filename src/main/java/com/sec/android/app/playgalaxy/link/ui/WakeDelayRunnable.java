/*
 * Delayed step of WakeClickListener: toggles the soft keyboard through DeviceUtils and sets
 * keyboardVisible, which lets PinDigitTextWatcher resume moving focus between MAC fields.
 */
package com.sec.android.app.playgalaxy.link.ui;

import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

class WakeDelayRunnable implements Runnable {
    final WakeClickListener clickListener;

    WakeDelayRunnable(WakeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        DeviceUtils.toggleKeyboard(clickListener.activity.mContext);
        clickListener.activity.keyboardVisible = true;
    }
}
