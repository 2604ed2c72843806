/*
 * Both logging methods have empty bodies, so any call records nothing.
 */
package com.sec.android.app.playgalaxy.link.manager.keymap;

public class DebugLog {
    public static void logTagged(String category, String msg){
    }

    public static void log(String msg){
    }

}
