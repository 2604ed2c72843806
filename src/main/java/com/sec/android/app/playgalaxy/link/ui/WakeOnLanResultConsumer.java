/*
 * On the main thread, leaves the wake-on-LAN screen through onBackPressed, then shows the
 * wol_message toast for a true result or wol_err for false.
 */
package com.sec.android.app.playgalaxy.link.ui;

import io.reactivex.functions.Consumer;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

class WakeOnLanResultConsumer implements Consumer<Boolean> {
    final WakeOnLanClickListener clickListener;

    WakeOnLanResultConsumer(WakeOnLanClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void accept(Boolean isSuccess) {
        clickListener.activity.onBackPressed();
        DeviceUtils.showToast(clickListener.activity.mContext,
                isSuccess ? R.string.wol_message : R.string.wol_err);
    }
}
