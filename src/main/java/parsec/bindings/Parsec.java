package parsec.bindings;

import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.util.Logger;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.model.ParsecStatus;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * java code will call these native methods.
 */
public class Parsec {

    private final String TAG = "Parsec";

    private int m_LastAliveTime;
    private long aaudio;

    private long parsec;

    /** Parsec result values */
    public int PARSEC_OK = 0;

    /*
    * Mouse messages (also supports X1/X2 XBUTTON)
    */
    public int MOUSE_L  = 1;
    public int MOUSE_M  = 2;
    public int MOUSE_R  = 3;
    public int MOUSE_X1 = 4;
    public int MOUSE_X2 = 5;

    /** 构造函数 */
    public Parsec() { }

    public native void init();

    public native void setLogCallback();

    public native void destroy();

    /**
     * connect to the host
     */
    public native int clientConnect(String sessionID, String secret);

    /** 断开链接 */
    public void disconnect() {
        Logger.logInfo("Disconnected Parsec client");
        // Listeners receive code 7 before the native client and native state are torn down.
        EventBus.getDefault().post(new CodedValue<>(7));
        DeviceUtils.isDisconnected = true;
        clientDestroy();
        destroy();
    }

    /**
     * Disconnects this Parsec client from the host.
     */
    public native void clientDestroy();

    /**
     * Renders a Parsec frame using OpenGL.
     */
    public native void clientGLRenderFrame();

    public native void clientGLDestroy();

    /**
     * Polls decoded audio from the current Parsec session.
     */
    public native void clientPollAudio();

    /**
     * Send the client resolution to the desktop.
     */
    public native void clientSetDimensions(int width, int height);

    /**
     * Turn audio playback on or off.
     */
    public native void clientSetPlayAudio(boolean on);

    /**
     * send data to host
     * @param messageType event code
     * @param buffer string data
     */
    public native void clientSendUserData(int messageType, String buffer);

    /**
     * Stops trying to play any more audio that's buffered.
     */
    public native void stopAudio();

    /**
     * Get the most recent status of the connection.
     */
    public native ParsecStatus getConnectionStatus();

    /**
     * Reports a keyboard press to the host.
     */
    public native int clientSendKeyboard(int code, int mod, boolean pressed);

    /**
     * Reports a mouse press or release to the host.
     */
    public native int clientSendMouseButton(int mouseButton, boolean pressed);

    public void clientSendMouseMotion(boolean relative, float x, float y) {
        // The int casts truncate toward zero, so 0.9f sends 0 and -1.7f sends -1. Fractional
        // motion is never accumulated.
        clientSendMouseMotion1(relative, (int) x, (int) y);
    }

    public void clientSendMouseWheel(float x, float y) {
        clientSendMouseWheel1((int) x, (int) y);
    }

    /**
     * Reports a gamepad button press or release to a specific slot.
     */
    public native int clientSendGamepadButton(int slot, int button, boolean pressed);

    /**
     * Report a gamepad axis movement to a specific slot.
     */
    public void clientSendGamepadAxis(int slot, int axis, float value) {
        // Same truncation: any value strictly between -1 and 1 is sent as 0.
        clientSendGamepadAxis1(slot, axis, (int) value);
    }

    /**
     * Tells this gamepad ID to be removed from the virtual bus.
     */
    public native int clientSendGamepadUnplug(int slot);

    public native int clientSendMouseMotion1(boolean relative, int x, int y);
    public native int clientSendMouseWheel1(int x, int y);
    public native int clientSendGamepadAxis1(int slot, int axis, int value);

    private void vibration(int gamePadId) {
        Logger.logDebugMessage(TAG, "gamePadId = " + gamePadId);
        EventBus.getDefault().post(new CodedValue<>(5));
    }

    /**
     * JNI에서 접근할수있도록 작성
     * 첫 바이트는 메세지 타입이고, 나머지는 데이터이다.
     */
    public void JNICallback_ParsecRecvPacket(int msg, ByteBuffer payload, int payloadSize) {
        // This is entered from native code. Every exception is caught and logged at the end, so
        // none propagates back across the call.
        try {
            // Byte order only affects multi-byte reads. The single-byte get calls below read the
            // same either way.
            payload.order(ByteOrder.LITTLE_ENDIAN);

            // 메세지 타입을 수신한다.
            byte[] type = new byte[1];
            payload.get(type);

            // 데이터는 두 번째 바이트부터 수신한다.
            byte[] data = new byte[payloadSize - 1];
            // Data takes payloadSize - 1 bytes, so 5 gives one type byte and four data bytes. A
            // payloadSize of 0 or one larger than the remaining bytes throws here and ends in the
            // catch.
            payload.get(data);

            // trim strips leading and trailing characters at or below a space, including trailing
            // NUL bytes.
            String receivedData = new String(data, StandardCharsets.UTF_8).trim();

            // With payloadSize 1, data is empty and the log shows no first byte.
            Logger.logDebugMessage("From JNI " + TAG, "type: " + type[0] + " " + receivedData.length() + " " + payloadSize + " " + (data.length > 0 ? data[0] : "") + " " + "DATA:" + receivedData);

            // Incoming type codes are mapped to different event codes, for example 1 to 20 and 10
            // to 4. Unlisted types are ignored.
            switch (type[0]) {
                case 2:
                    Logger.logDebug("EX_MSG_PIN_CODE");
                    EventBus.getDefault().post(new CodedValue<>(2, receivedData));
                    break;

                case 11:
                    // 바이트 데이터를 그대로 전달한다.
                    EventBus.getDefault().post(new CodedValue<>(6, data));
                    break;

                case 3:
                    Logger.logDebug("EX_MSG_GAME_LIST");
                    EventBus.getDefault().post(new CodedValue<>(3, receivedData));
                    break;

                case 12:
                    Logger.logDebug("vibration from PC");
                    EventBus.getDefault().post(new CodedValue<>(5, receivedData));
                    break;

                case 1:
                    Logger.logDebug("EX_MSG_DEVICE_INFO");
                    EventBus.getDefault().post(new CodedValue<>(20, receivedData));
                    break;

                case 7:
                    Logger.logDebugMessage("EX_MSG_KEEP_ALIVE", "EX_MSG_STOPCONNECTION");
                    try {
                        JSONObject object = new JSONObject(receivedData);
                        // This runs as soon as the JSON parses, before CAUSE is read. It therefore
                        // happens for unknown causes too, and also when a missing CAUSE throws.
                        PGLApplication.getInstance().getCoreNative().disconnect();

                        switch (object.getString("CAUSE")) {
                            case "UserDisconnect":
                                EventBus.getDefault().post(new CodedValue<>(9));
                                break;

                            case "AppClosed":
                                EventBus.getDefault().post(new CodedValue<>(10));
                                break;
                            case "Replaced":
                                // Only this cause forwards the payload to listeners.
                                EventBus.getDefault().post(new CodedValue<>(11, receivedData));
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 13:
                    try {
                        String state = new JSONObject(receivedData).getString("STATE");
                        Logger.logDebugMessage("EX_MSG_NOTI_NETWORK_QUALITY", "State = " + state);

                        // The match is exact and case-sensitive. The event is posted only while
                        // DeviceUtils.networkQualityPopupShown is false.
                        if (state.equals("Bad") && !DeviceUtils.networkQualityPopupShown) {
                            EventBus.getDefault().post(new CodedValue<>(19, receivedData));
                        }
                    } catch (JSONException e) {
                        Logger.logErrorStack(e);
                    }
                    break;

                case 10:
                    EventBus.getDefault().post(new CodedValue<>(4, receivedData));
                    break;

                case 14:
                    EventBus.getDefault().post(new CodedValue<>(22, receivedData));
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            Logger.logErrorStack(e);
        }
    }
}
