/*
 * Holds one shared list of device model code strings.
 */
package com.sec.android.app.playgalaxy.link.util;

public class DeviceModels {
    public static final String[] supportedModels = new String[]{"SM-G97", "SM-N97"};
}
