/*
 * Declares the JNI entry points of the in-home streaming back end; their implementations live in
 * native code, and the class keeps no Java state.
 */
package com.sec.android.app.playgalaxy.link.api;

import android.view.Surface;

public class CoreNativeInHome {
    /**
     * This is the only instance method here, so calling it needs a CoreNativeInHome object; every
     * other method is static.
     */
    public native void initStreaming();
    public static native void stopStreaming();
    public static native void terminate();
    public static native void sendKeyBoard(int iKeyCode, int iKeyDown);
    public static native void sendUpdateController(int[] iContollerID, int iControllerCount);
    public static native void initClient(String ip);
    public static native void sendButton(int iControllerID, int iKey, int iKeyDown);
    public static native void sendMouse(int iMouseToggle, int iMouseButton, int iWheel, float argX, float argY, float argZ);
    public static native void sendJoyStickAndDpad(int iJoyStick, float argLeftJoyStickX, float argLeftJoyStickY, float argRightJoyStickX, float argRightJoyStickY, float argLeftController, float argRightController, float argLeftTrigger, float argRightTrigger);
    public static native void initController();
    /**
     * CoreNative forwards this native result unchanged.
     */
    public static native boolean setSurface(Surface surface);
    public static native boolean startVideoStreaming();
    public static native void setPlayingStreamingMediaPlayer(boolean isPlaying);
}
