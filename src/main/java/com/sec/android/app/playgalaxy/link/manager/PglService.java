/*
 * Android service that runs a native signature check each time it is started. When the app's task
 * is removed, it logs usage analytics and disconnects the native core. Binding to it is not
 * supported.
 */
package com.sec.android.app.playgalaxy.link.manager;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.util.Calendar;

public class PglService extends Service {
    public PglService() {
        Logger.logDebug("Start service");
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logVerbose("check sign key");
        checkCorrectSign();
        // START_NOT_STICKY means that if the system kills the service, it is not recreated unless
        // a new start request arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Logger.logDebug("Close application, disconnect socket");
        Bundle bundle = new Bundle();
        // Date.toString formats the time in the device's default time zone.
        bundle.putString("date_use", Calendar.getInstance().getTime().toString());
        // Milliseconds since DeviceUtils.lastEventTime are sent as whole seconds, so 90500 ms
        // gives 90.
        long diff = System.currentTimeMillis() - DeviceUtils.lastEventTime;
        bundle.putLong("use_time", diff / 1000);
        FirebaseAnalytics.getInstance(this).logEvent("user_time", bundle);
        // The flag is set right after disconnecting, so disconnect runs at most once until
        // something clears it again.
        if (!DeviceUtils.isDisconnected) {
            PGLApplication.getInstance().getCoreNative().disconnect();
            DeviceUtils.isDisconnected = true;
        }
    }

    private native void checkCorrectSign();
}
