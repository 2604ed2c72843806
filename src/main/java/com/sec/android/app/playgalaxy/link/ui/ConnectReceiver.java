package com.sec.android.app.playgalaxy.link.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sec.android.app.playgalaxy.link.util.Logger;

/**
 * Counterpart of DeviceDisconnectReceiver for Bluetooth ACL connects and USB attaches. A device
 * that arrives does not change the controller being mapped, so it is only logged.
 */
class ConnectReceiver extends BroadcastReceiver {
    final KeyMappingActivity activity;

    ConnectReceiver(KeyMappingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logDebug("Device connected: " + intent.getAction());
    }
}
