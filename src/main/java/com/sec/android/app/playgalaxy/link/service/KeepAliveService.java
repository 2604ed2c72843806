/*
 * Runs a keep-alive loop that checks the Parsec connection status every 3 seconds and tears the
 * connection down when the status reports a network failure. onHandleIntent sets running, caches
 * the Parsec instance and then blocks in pollConnectionStatus on the IntentService worker thread.
 * The EventBus subscriber, registered from onCreate to onDestroy, clears running from a background
 * thread when a code 7 or 8 event arrives. onTaskRemoved logs usage time to Firebase Analytics and
 * shares the static DeviceUtils.isDisconnected flag with the loop, so removing the task both
 * disconnects and stops polling.
 */
package com.sec.android.app.playgalaxy.link.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.model.ParsecStatus;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import parsec.bindings.Parsec;

/**
 * Polls the Parsec connection status on the IntentService worker thread. The loop ends on a
 * network failure, on isDisconnected, or when a stop event (code 7 or 8) clears running.
 */
public class KeepAliveService extends IntentService {

    private final String logTag = KeepAliveService.class.getSimpleName();
    /**
     * Written by onHandleIntent on the worker thread and by the EventBus subscriber on a
     * background thread, so it is volatile to make each write visible to the loop on its next
     * check.
     */
    private volatile boolean running = false;
    /**
     * Set in onHandleIntent before polling starts; the loop compares each channel status against
     * its PARSEC_OK value.
     */
    private Parsec parsec;

    public KeepAliveService() {
        // The name passed to IntentService becomes the name of its worker thread.
        super("KeepAliveService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lets stop events reach onMessageEventsMain while the loop runs; the
        // matching unregister in onDestroy stops EventBus from holding on to the destroyed
        // service.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.logDebugMessage(logTag, "start keep alive");

        // Set before polling starts; IntentService handles one intent at a time, so each start
        // runs its own loop after the previous one has returned.
        running = true;
        parsec = PGLApplication.getInstance().getParsec();

        pollConnectionStatus();
    }

    private void pollConnectionStatus() {
        ParsecStatus connectionStatus;
        while (running) {
            // The sleep comes first, so the first status check happens 3 seconds after start, and
            // a stop event takes effect only after the current sleep ends, up to 3 seconds later.
            SystemClock.sleep(3000);
            // onTaskRemoved also sets isDisconnected, so removing the task ends polling on the next
            // pass.
            if (DeviceUtils.isDisconnected) {
                stopSelf();
                return;
            }
            Logger.logDebugMessage(logTag, "Get ParsecStatus");
            connectionStatus = PGLApplication.getInstance().getParsec().getConnectionStatus();
            // A null status skips only this pass; polling goes on.
            if (connectionStatus == null) {
                continue;
            }
            Logger.logDebugMessage(logTag, connectionStatus.toString());
            if (connectionStatus.isNetworkFailure()) {
                // The native connection is closed before the failure is reported, so listeners of
                // the code 8 event see an already closed link.
                PGLApplication.getInstance().getCoreNative().disconnect();
                // Report the failing channel: decode wins over msg, msg over audio
                int networkIssue = 0;
                // Later checks overwrite earlier ones. For example, if audio and decode both fail,
                // the decode status is posted; if the failure flag is set but all three channels
                // equal PARSEC_OK, 0 is posted.
                if (connectionStatus.getAudio() != parsec.PARSEC_OK) {
                    networkIssue = connectionStatus.getAudio();
                }
                if (connectionStatus.getMsg() != parsec.PARSEC_OK) {
                    networkIssue = connectionStatus.getMsg();
                }
                if (connectionStatus.getDecode() != parsec.PARSEC_OK) {
                    networkIssue = connectionStatus.getDecode();
                }
                // This code 8 event also reaches this service's own subscriber, which clears
                // running; the return below ends the loop directly in any case.
                EventBus.getDefault().post(new CodedValue<>(8, networkIssue));
                stopSelf();
                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEventsMain(CodedValue codedValue) {
        int command = codedValue.getCode();
        // 7 and 8 both end the connection
        if (command == 7 || command == 8) {
            Logger.logDebugMessage(logTag, "STOP_CONNECTION");
            running = false;
            // The loop keeps sleeping until its current pass ends; stopSelf only asks the system
            // to stop the service.
            stopSelf();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Logger.logDebug("Close application, disconnect socket");

        Bundle analyticParams = new Bundle();
        analyticParams.putString("date_use", Calendar.getInstance().getTime().toString());
        // Elapsed time since DeviceUtils.lastEventTime, in whole seconds; for example, 125400 ms
        // gives 125, because integer division truncates.
        analyticParams.putLong("use_time", (System.currentTimeMillis() - DeviceUtils.lastEventTime) / 1000);
        FirebaseAnalytics.getInstance(KeepAliveService.this).logEvent("user_time", analyticParams);

        // Disconnects at most once. Setting isDisconnected marks the disconnect as done and also
        // stops the polling loop.
        if (!DeviceUtils.isDisconnected) {
            PGLApplication.getInstance().getCoreNative().disconnect();
            DeviceUtils.isDisconnected = true;
        }
    }
}
