/*
 * Holds a list of InputDeviceInfo. getDevices returns that same list object, so changes made by
 * callers alter the registry.
 */
package com.sec.android.app.playgalaxy.link.model;

import java.util.ArrayList;

public class DeviceRegistry {
    private ArrayList<InputDeviceInfo> devices;
    private int version = 0;
    private int selectedIndex = 0;

    public DeviceRegistry() {
        devices = new ArrayList<>();
    }

    public ArrayList<InputDeviceInfo> getDevices() {
        return devices;
    }
}
