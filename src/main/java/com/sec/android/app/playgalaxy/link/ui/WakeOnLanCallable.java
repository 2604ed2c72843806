package com.sec.android.app.playgalaxy.link.ui;

import java.util.concurrent.Callable;

class WakeOnLanCallable implements Callable<Boolean> {
    final WakeOnLanClickListener activity;
    final String text;

    WakeOnLanCallable(WakeOnLanClickListener activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public Boolean call() {
        // Sends the MAC address text together with the text captured at click time. The Boolean
        // result goes to the consumer.
        return activity.activity.i.sendMagicPacket(
                activity.activity.a().toString(), text);
    }
}
