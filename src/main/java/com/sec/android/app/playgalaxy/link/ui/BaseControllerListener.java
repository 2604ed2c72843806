/*
 * Forwards input-device events from InputManager to the owning LinkBaseActivity through
 * updateController. An added device passes true, and a removed or changed device passes false. The
 * device id is not used.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.hardware.input.InputManager;

class BaseControllerListener implements InputManager.InputDeviceListener {

    final LinkBaseActivity activity;

    BaseControllerListener(LinkBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        activity.updateController(true);
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        activity.updateController(false);
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
        activity.updateController(false);
    }
}
