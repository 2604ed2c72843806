/*
 * Reacts to Bluetooth ACL disconnects and USB detaches by scheduling a check, one second later, of
 * whether the key-mapping activity's controller is still among the attached gamepads. The delayed
 * check runs on the RxJava computation scheduler and compares each gamepad's name and id against
 * activity.controllerInfo. Only when no gamepad matches does it switch to the UI thread and call
 * onControllerDisconnected. Each qualifying broadcast stores its new Disposable in
 * activity.disconnectCheckDisposable, overwriting the earlier reference.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.sec.android.app.playgalaxy.link.manager.ControllerManager;
import com.sec.android.app.playgalaxy.link.model.InputDeviceInfo;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

class DeviceDisconnectReceiver extends BroadcastReceiver {
    final KeyMappingActivity activity;

    DeviceDisconnectReceiver(KeyMappingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other broadcast action is ignored, and both of these events go through the same
        // check.
        if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) || UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            // After a short delay, check whether the mapped controller is still attached
            activity.disconnectCheckDisposable =
                    io.reactivex.Completable.timer(1L, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                            .subscribe(() -> {
                                // Stops the check when the activity is finishing, so disconnect
                                // handling does not run against a screen that is closing.
                                if (activity.isFinishing()) {
                                    Logger.logDebug("Cancel task due to activity is going to finish");
                                    return;
                                }

                                ArrayList<InputDeviceInfo> deviceInfoArrayList =
                                        ControllerManager.getGamepads(context).getDevices();
                                boolean foundInfoDevice = false;
                                for (InputDeviceInfo deviceInfo : deviceInfoArrayList) {
                                    // A device counts as the mapped controller only when the names
                                    // are equal and compareTo on the ids returns 0. A device with
                                    // the same name but a different id does not match.
                                    if (deviceInfo.getName().equals(activity.controllerInfo.getName())
                                            && deviceInfo.getId()
                                            .compareTo(activity.controllerInfo.getId())
                                            == 0) {
                                        foundInfoDevice = true;
                                        break;
                                    }
                                }
                                if (!foundInfoDevice) {
                                    // The check runs on a computation thread, so the callback is
                                    // posted to the UI thread.
                                    activity.runOnUiThread(activity::onControllerDisconnected);
                                }
                            });
        }
    }
}
