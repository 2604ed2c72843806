/*
 * Reloads the controller view of ConnectedControllerActivity on every input-device event, and also
 * clears its focus effect when a device is removed or changed. On removal it reloads before
 * clearing; on a change it clears before reloading. The device id is not used.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.hardware.input.InputManager;

class ConnectedControllerListener implements InputManager.InputDeviceListener {

    final ConnectedControllerActivity activity;

    ConnectedControllerListener(ConnectedControllerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        activity.reloadController();
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        activity.reloadController();
        activity.clearFocusEffect();
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
        activity.clearFocusEffect();
        activity.reloadController();
    }
}
