package com.sec.android.app.playgalaxy.link.ui;

import java.util.concurrent.Callable;

class WakeOnLanCallable implements Callable<Boolean> {
    final WakeOnLanClickListener clickListener;
    final String ipAddress;

    WakeOnLanCallable(WakeOnLanClickListener clickListener, String ipAddress) {
        this.clickListener = clickListener;
        this.ipAddress = ipAddress;
    }

    @Override
    public Boolean call() {
        // Sends the MAC address together with the address captured at click time. The Boolean
        // result goes to the consumer.
        return clickListener.activity.magicPacketSender.sendMagicPacket(
                clickListener.activity.getMacAddress(), ipAddress);
    }
}
