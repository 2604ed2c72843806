/*
 * Runs while a network test with a PC is in progress. On every resume it restarts a
 * NetworkTestCountDownTimer of 6000 ms with 30 ms ticks. It also listens on EventBus for
 * CodedValue connection events. Each handled event stops the timer and shows a popup. When the
 * user dismisses a disconnect-type popup, doneAction finishes the activity. Events arriving while
 * paused are dropped, and pressing back disconnects the native core first.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;

import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.model.ControllerProfile;
import com.sec.android.app.playgalaxy.link.ui.callback.JsonActionListener;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkTestActivity extends LinkBaseActivity implements JsonActionListener {

    private final String TAG = "NetworkTestActivity";

    /**
     * Null whenever no countdown is active. cancelTimer and onResume together keep at most one
     * timer running.
     */
    private CountDownTimer countDownTimer = null;

    ControllerProfile pcDevice;
    /**
     * Reset to 0 on each resume. It is not incremented in this class.
     */
    int elapsedCount;
    /**
     * True between onPause and the next onResume. Events that arrive in that window are ignored,
     * not queued.
     */
    private boolean paused;
    ImageView statusImage;
    /**
     * Set only by onBackPressed. Nothing in this class reads it.
     */
    boolean exiting = false;

    @Override
    public void doneAction(JSONObject result, PopupAlertHandler.AlertCode popupCode) {
        // Only these popup codes close the screen. Any other code leaves the test screen open.
        switch (popupCode) {
            case EB_CONNECTION_DISCONNECTED:
            case CONNECTION_ERROR:
            case EB_USER_DISCONNECTED:
            case EB_APP_CLOSED:
            case EB_CONNECTION_REPLACED:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Cancelling a popup does nothing here, so the screen stays as it is.
     */
    @Override
    public void cancelAction(JSONObject result, PopupAlertHandler.AlertCode popupCode) {

    }

    /**
     * Idempotent: after the first call countDownTimer is null, so a repeat call does nothing.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onBackPressed() {
        Logger.logDebugMessage(TAG, "NetWorkTest onBackPress");
        exiting = true;
        // Going back also calls disconnect on the native core before the screen closes.
        PGLApplication.getInstance().getCoreNative().disconnect();
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_network_test);
        // Registered here and unregistered in onDestroy. Events are delivered for the whole life
        // of the activity, but onMessageEventsMain filters them while paused.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // The class loader is set before reading so that the ControllerProfile parcelable can be
        // rebuilt from the extras. If the extra is absent, pcDevice is null.
        intent.setExtrasClassLoader(ControllerProfile.class.getClassLoader());
        pcDevice = intent.getParcelableExtra("current_pc");
        statusImage = findViewById(R.id.network_test_status);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventsMain(CodedValue event) {
        if (paused)
            return;
        // Only codes 8 to 11 are handled, and the log text names each one. Any other code leaves
        // the timer running.
        switch (event.getCode()) {
            case 8:
                cancelTimer();
                Logger.logDebugMessage("Socket message", "EB_CONNECTION_DISCONNECTED");
                // For code 8 the event value must be an Integer error code, or the cast throws.
                // This activity is passed as the popup listener.
                DeviceUtils.sendConnectionError(this, this, (Integer) event.getValue());
                break;
            case 9:
                cancelTimer();
                Logger.logDebugMessage("Socket message", "EB_USER_DISCONNECTED");
                PopupAlertHandler.showPopupAlert(this, this, PopupAlertHandler.PopupType.MESSAGE, PopupAlertHandler.AlertCode.EB_USER_DISCONNECTED, null);
                break;
            case 10:
                cancelTimer();
                Logger.logDebugMessage("Socket message", "EB_APP_CLOSED");
                PopupAlertHandler.showPopupAlert(this, this, PopupAlertHandler.PopupType.MESSAGE, PopupAlertHandler.AlertCode.EB_APP_CLOSED, null);
                break;
            case 11:
                cancelTimer();
                try {
                    Logger.logDebugMessage("Socket message", "EB_CONNECTION_REPLACED");
                    // For code 11 the value must be a JSON string. If it is malformed, only the
                    // stack trace is printed and no popup appears, though the timer is already
                    // cancelled.
                    PopupAlertHandler.showPopupAlert(this, this, PopupAlertHandler.PopupType.MESSAGE, PopupAlertHandler.AlertCode.EB_CONNECTION_REPLACED, new JSONObject((String) event.getValue()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.logDebugMessage(TAG, "Pause network test");
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        elapsedCount = 0;
        cancelTimer();
        // Cancelling first ensures that a resume never leaves an older timer running. With 6000 ms
        // total and 30 ms intervals, this gives roughly 200 ticks before the timer finishes.
        countDownTimer = new NetworkTestCountDownTimer(this, 6000L, 30L).start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the screen kills the countdown. The next onResume starts a fresh one with
        // elapsedCount back at 0.
        cancelTimer();
    }
}
