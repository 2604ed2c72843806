/*
 * Routes streaming, input and session commands to one of two back ends, chosen by mApp.isReady().
 * When it is false, calls go to the CoreNativeInHome natives or to JNIHandler. When it is true,
 * calls go to the Parsec binding given through setParsec, which must be set before any such call.
 * Some calls exist for one mode only and do nothing in the other, and initClient ignores the flag.
 * Gamepad traffic always carries CONTROLLER_ID rather than the caller's ID. The input senders
 * other than sendMouse, plus disconnect and SendPacketData, catch any exception and log its stack
 * instead of throwing.
 */
package com.sec.android.app.playgalaxy.link.api;

import android.view.Surface;

import com.sec.android.app.playgalaxy.link.JNIHandler;
import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.util.Logger;
import com.sec.android.app.playgalaxy.link.util.RemoteLogger;

import parsec.bindings.Parsec;

public class CoreNative {
    private final String TAG = "CoreNative";
    /**
     * The single controller ID used by every gamepad call, whatever ID the caller passes.
     */
    private static final int CONTROLLER_ID = 1;
    private Parsec parsec;
    private PGLApplication mApp;

    public CoreNative(PGLApplication application) {
        this.mApp = application;
    }

    public static native String getSecretId(int cookie);

    public void terminate() {
        if(!mApp.isReady())
            CoreNativeInHome.terminate();
    }

    public void initController() {
        if(!mApp.isReady())
            CoreNativeInHome.initController();
    }

    public boolean setSurface(Surface surface) {
        // In ready mode this returns false without touching the surface.
        if(!mApp.isReady()) return CoreNativeInHome.setSurface(surface);
        return false;
    }

    public void initClient(final String ip) {
        // Unlike the other calls, this one is not gated on isReady.
        CoreNativeInHome.initClient(ip);
    }

    public void stopStreaming() {
        if(!mApp.isReady())
            CoreNativeInHome.stopStreaming();
    }

    public boolean startVideoStreaming() {
        if(!mApp.isReady())
            return CoreNativeInHome.startVideoStreaming();
        return false;
    }

    public void sendKeyBoard(int iKeyCode, int iKeyDown) {

        try {
            Logger.logDebugMessage(TAG, "keycode send to PC = " + iKeyCode);

            if(!mApp.isReady()) {
                CoreNativeInHome.sendKeyBoard(iKeyCode, iKeyDown);
                return;
            }

            // An unmapped key gets -1 from getOrDefault and is dropped, and so is a key mapped to
            // any negative value. The third argument is true when iKeyDown is 0, so the values 0
            // and 1 send opposite flags.
            if(KeyMapping.keyboardMap.getOrDefault(iKeyCode, -1) < 0) return;
            parsec.clientSendKeyboard(KeyMapping.keyboardMap.get(iKeyCode), 0, iKeyDown == 0);
        }
        catch (Exception ce) {
            Logger.logErrorStack(ce);
        }
    }

    public void sendUpdateController(int[] iContollerID, int iControllerCount, int[] iKeyMap, boolean bRegisterTouchMap) {
        try {
            // The in-home layer gets a one-element array holding CONTROLLER_ID, with a count of 1.
            // In ready mode nothing is sent.
            int[] id = new int[1];
            id[0] = CONTROLLER_ID;
            if(!mApp.isReady())
                CoreNativeInHome.sendUpdateController(id, 1);
        }
        catch (Exception ce) {
            Logger.logErrorStack(ce);
        }
    }

    public void sendButton(int iControllerID, int iKey, int iKeyDown) {
        try {
            Logger.logDebugMessage(TAG, "send button: id = " + CONTROLLER_ID);
            if(!mApp.isReady()) {
                CoreNativeInHome.sendButton(CONTROLLER_ID, iKey, iKeyDown);
                return;
            }

            // Uses the same drop rule as sendKeyBoard, applied to gamepadMap.
            if(KeyMapping.gamepadMap.getOrDefault(iKey, -1) < 0) return;
            parsec.clientSendGamepadButton(CONTROLLER_ID, KeyMapping.gamepadMap.get(iKey), iKeyDown == 0);
        } catch (Exception ce) {
            Logger.logErrorStack(ce);
        }
    }

    public void sendMouse(int iMouseToggle, int iMouseButton, int iWheel, float argX, float argY, float argZ) {
        if(!mApp.isReady())
            CoreNativeInHome.sendMouse(iMouseToggle, iMouseButton, iWheel, argX, argY, argZ);
    }

    public void sendJoyStickAndDpad(int iJoyStick, float argLeftJoyStickX, float argLeftJoyStickY, float argRightJoyStickX, float argRightJoyStickY, float argLeftController, float argRightController, float argLeftTrigger, float argRightTrigger) {
        try {
            Logger.logDebugMessage(TAG, "send joyStick and dpad: id = " + CONTROLLER_ID);
            if(!mApp.isReady()) {
                CoreNativeInHome.sendJoyStickAndDpad(CONTROLLER_ID, argLeftJoyStickX, argLeftJoyStickY, argRightJoyStickX, argRightJoyStickY, argLeftController, argRightController, argLeftTrigger, argRightTrigger);
                return;
            }

            // Each float is scaled to the 16-bit axis range and truncated toward zero: 1.0 gives
            // 32767 and -0.5 gives -16383. Axes 0 to 5 carry right stick X and Y, then the two
            // controller values, then the right and left triggers.
            parsec.clientSendGamepadAxis1(CONTROLLER_ID, 0, (int)(argRightJoyStickX * 32767));
            parsec.clientSendGamepadAxis1(CONTROLLER_ID, 1, (int)(argRightJoyStickY * 32767));
            parsec.clientSendGamepadAxis1(CONTROLLER_ID, 2, (int)(argLeftController * 32767));
            parsec.clientSendGamepadAxis1(CONTROLLER_ID, 3, (int)(argRightController * 32767));
            parsec.clientSendGamepadAxis1(CONTROLLER_ID, 4, (int)(argRightTrigger * 32767));
            parsec.clientSendGamepadAxis1(CONTROLLER_ID, 5, (int)(argLeftTrigger * 32767));

            // Left stick Y is compared by exact equality. -1 presses button 11, 1 presses button
            // 12, and any other value, such as 0.99, releases both.
            if(argLeftJoyStickY == -1)
                parsec.clientSendGamepadButton(CONTROLLER_ID, 11, true);
            else if(argLeftJoyStickY == 1)
                parsec.clientSendGamepadButton(CONTROLLER_ID, 12, true);
            else {
                parsec.clientSendGamepadButton(CONTROLLER_ID, 11, false);
                parsec.clientSendGamepadButton(CONTROLLER_ID, 12, false);
            }

            // Left stick X follows the same rule, using buttons 13 and 14.
            if(argLeftJoyStickX == -1)
                parsec.clientSendGamepadButton(CONTROLLER_ID, 13, true);
            else if(argLeftJoyStickX == 1)
                parsec.clientSendGamepadButton(CONTROLLER_ID, 14, true);
            else{
                parsec.clientSendGamepadButton(CONTROLLER_ID, 13, false);
                parsec.clientSendGamepadButton(CONTROLLER_ID, 14, false);
            }
        }
        catch (Exception ce) {
            Logger.logErrorStack(ce);
        }
    }

    public void disconnect() {
        try {
            RemoteLogger.sendLog("CoreNative::Disconnected disconnected");
            if(!mApp.isReady()) {
                JNIHandler.DisconnectJNI();
            }
            else {
                parsec.disconnect();
            }
        }catch (Exception ce) {
            Logger.logErrorStack(ce);
        }
    }

    /**
     * size is passed on only in the JNI path; Parsec receives just the ID and the string.
     */
    public void SendPacketData(int msg_ID, String msg, int size) {
        try {
            RemoteLogger.sendLog("CoreNative::SendPacketData msgID = " + msg_ID + ", data = " + msg);
            if(!mApp.isReady())
                JNIHandler.SendPacket(msg_ID, msg, size);
            else
                parsec.clientSendUserData(msg_ID, msg);
        }
        catch (Exception ce) {
            Logger.logErrorStack(ce);
        }
    }

    /**
     * Only ready mode has an audio switch, so in the other mode this does nothing.
     */
    public void setPlayAudio(boolean play) {
        if(mApp.isReady())
            parsec.clientSetPlayAudio(play);
    }

    public void setPlayingStreamingMediaPlayer(boolean isPlaying) {
        if(!mApp.isReady())
            CoreNativeInHome.setPlayingStreamingMediaPlayer(isPlaying);
    }

    public void setParsec(Parsec parsec) {
        this.parsec = parsec;
    }
}
