/*
 * Reacts to controller hot-plug broadcasts while streaming: Bluetooth connect and disconnect, USB
 * attach and detach, and Bluetooth adapter state changes. Each matching broadcast schedules work
 * three seconds later, which reads the controller ids then present and updates the virtual keypad
 * state and controller list. The work is added to the activity's mDisposables, and each run ends
 * by reloading the gamepad key mappers.
 */
package com.sec.android.app.playgalaxy.link;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.util.concurrent.TimeUnit;

class UsbBluetoothReceiver extends BroadcastReceiver {
    final OnStreamActivity activity;

    UsbBluetoothReceiver(OnStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Logger.logDebugMessage("Xbox", "mReceiver " + action);

        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)
                || BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)
                || UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)
                || UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)
                || BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // The body runs after three seconds on a computation thread, not the thread that
            // delivered the broadcast, so the attach branch posts its UI changes through
            // runOnUiThread.
            io.reactivex.disposables.Disposable devicesChanged = io.reactivex.Completable.timer(3L, TimeUnit.SECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .subscribe(() -> {
                        int[] stillConnected = DeviceUtils.findControllerIds();
                        switch (action) {
                            case BluetoothDevice.ACTION_ACL_CONNECTED:
                            case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                                activity.runOnUiThread(() -> {
                                    // A newly connected controller takes over from the virtual
                                    // keypad: an open request dialog is dismissed and the keypad
                                    // fragment removed.
                                    if (activity.mRequestVirtualKeypadDialog != null
                                            && activity.mRequestVirtualKeypadDialog.isShowing()) {
                                        activity.mRequestVirtualKeypadDialog.dismiss();
                                        activity.mRequestVirtualKeypadDialog = null;
                                    }
                                    // oldIds gets a copy of the current ids, not the array itself,
                                    // and is what VirtualKeypadCallback.cancelAction passes as the
                                    // previous ids.
                                    activity.currentNumberController = stillConnected.length;
                                    activity.remove(activity.fragmentVirtualKeypad);
                                    activity.isShowVirtualKeypad = false;
                                    activity.oldIds = new int[stillConnected.length];
                                    System.arraycopy(stillConnected, 0, activity.oldIds, 0, stillConnected.length);
                                    // Reports the full current id list with null as the previous
                                    // ids and false as the flag, unlike cancelAction, which passes
                                    // the old ids and true.
                                    activity.coreNativeIns.sendUpdateController(stillConnected,
                                            stillConnected.length, null, false);
                                });
                                break;
                            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                            case UsbManager.ACTION_USB_DEVICE_DETACHED:
                                // The keypad fallback runs only when checkHeadPhone(intent)
                                // returns true.
                                if (activity.checkHeadPhone(intent)) {
                                    activity.handleVirtualKeypadIfHaveNoController(stillConnected);
                                }
                                break;
                            case BluetoothAdapter.ACTION_STATE_CHANGED:
                                // A missing extra gives -1, which matches no case; only STATE_OFF
                                // is acted on.
                                final int state = intent.getIntExtra(
                                        BluetoothAdapter.EXTRA_STATE, -1);
                                switch (state) {
                                    case BluetoothAdapter.STATE_OFF:
                                        activity.handleVirtualKeypadIfHaveNoController(stillConnected);
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        activity.loadGamePadKeyMappers();
                    });
           // The delayed subscription is handed to mDisposables.
           activity.mDisposables.add(devicesChanged);
        }
    }
}
