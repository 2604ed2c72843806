/*
 * Bridges a native socket client to the app. Static native methods start discovery, connect,
 * disconnect and send packets. The JNICallback_ methods turn socket states, received packets and
 * discovered-server buffers into CodedValue events on the default EventBus. Two static flags
 * record whether the current session's disconnect was started on this side or announced by the PC,
 * and the disconnected-state handler reads them to decide whether to post an extra event.
 * ConnectJNI clears the flags before each connection, and DisconnectJNI sets them before calling
 * the native Disconnect.
 */
package com.sec.android.app.playgalaxy.link;

import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.model.ControllerProfile;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JNIHandler {
    public static final String SOCKET_MESSAGE = "Socket message";

    /**
     * Set by DisconnectJNI and cleared by ConnectJNI. Together with the next flag, it suppresses
     * the event that is posted only when neither side asked to disconnect.
     */
    private static boolean isMobileDisconnected = false;
    /**
     * Set when an extension packet of type 7 arrives, before its JSON is parsed.
     */
    private static boolean isPCDisconnectedProactively = false;

    /**
     * Only these four values are acted on in JNICallback_SockeState; any other state is ignored.
     */
    private static final int SOCK_STATE_CONNECTION_START = 1;
    private static final int SOCK_STATE_CONNECTION_SUCCESS = 2;
    private static final int SOCK_STATE_CONNECTION_FAIL = 3;
    private static final int SOCK_STATE_DISCONNECTED = 4;
    public static int countKeepAlive;
    public static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static long beginTime = System.currentTimeMillis();


    public static void ConnectJNI(String ip, int port) {
        // Flags are reset before the native call so that the previous session's disconnect cause
        // cannot suppress this session's event.
        DeviceUtils.isDisconnected = false;

        isMobileDisconnected = false;
        isPCDisconnectedProactively = false;

        Connect(ip, port);
    }

    public static void DisconnectJNI() {
        // Code 7 is posted first on every call, including the call the disconnected-state handler
        // makes.
        EventBus.getDefault().post(new CodedValue<>(7));

        Logger.logDebug("Disconnected YINA client");

        DeviceUtils.isDisconnected = true;

        isMobileDisconnected = true;
        isPCDisconnectedProactively = false;

        Disconnect();
    }

    public static void JNICallback_SockeState(int sockState) {
        switch (sockState) {
            case SOCK_STATE_CONNECTION_START:
                Logger.logDebugMessage("JNI", "JNICallback_SockeState SOCK_STATE_CONNECTION_START");
                break;
            case SOCK_STATE_CONNECTION_SUCCESS:
                Logger.logDebugMessage("JNI", "JNICallback_SockeState SOCK_STATE_CONNECTION_SUCCESS");

                EventBus.getDefault().post(new CodedValue<>(0));
                break;
            case SOCK_STATE_CONNECTION_FAIL:
                Logger.logDebugMessage("JNI", "JNICallback_SockeState SOCK_STATE_CONNECTION_FAIL");
                break;
            case SOCK_STATE_DISCONNECTED:
                Logger.logDebugMessage("JNI", "JNICallback_SockeState SOCK_STATE_DISCONNECTED");

                // Code 1000 is posted on every disconnect, whatever its cause.
                EventBus.getDefault().post(new CodedValue<>(1000));

                DeviceUtils.isDisconnected = true;

                // This check must come before the DisconnectJNI call below, because that call sets
                // isMobileDisconnected and would hide a disconnect that neither side requested.
                if (!isMobileDisconnected && !isPCDisconnectedProactively) {
                    EventBus.getDefault().post(new CodedValue<>(8, 0));
                }

                DisconnectJNI();
                break;
            default:
                break;
        }
    }

    public static void JNICallback_RecvPacket(int msgType, ByteBuffer byteBuffer, int packetSize) {
        Logger.logDebugMessage("JNI", "JNICallback_RecvPacket [MsgId:" + msgType + "] [PacketSize:" + packetSize + "]");
        switch (msgType) {
            case 100:
                // Three little-endian shorts are read only for logging, and each read moves the
                // buffer position by two bytes.
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                Logger.logDebugMessage("JNI","Width:" + byteBuffer.getShort());
                Logger.logDebugMessage("JNI","Height:" + byteBuffer.getShort());
                Logger.logDebugMessage("JNI","SequenceHeaderSize:" + byteBuffer.getShort());
                break;
            case 200:
                Logger.logDebugMessage("JNI", "S2C_VIDEO_FRAME_MSG frame: " + packetSize);
                break;
            case 300:
                Logger.logDebugMessage("JNI", "S2C_AUDIO_DECODER_OPEN_MSG frame: " + packetSize);
                break;
            case 400:
                Logger.logDebugMessage("JNI", "S2C_AUDIO_PACKET_MSG frame: " + packetSize);
                break;
            case 500:
                Logger.logDebugMessage("JNI", "S2C_EXTENTION_DATA_MSG: " + packetSize);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // Requires at least the type byte and no more bytes than the buffer still holds;
                // otherwise the packet is dropped without posting an event. For example,
                // packetSize 1 passes, leaving an empty payload and an empty value string.
                if (packetSize < 1 || packetSize > byteBuffer.remaining()) {
                    break;
                }
                byte[] typeByte = new byte[1];
                byteBuffer.get(typeByte);
                // The payload is everything after the type byte, packetSize minus one bytes long.
                byte[] payload = new byte[packetSize - 1];
                byteBuffer.get(payload);

                int index = 0;

                // Text ends at the first NUL or at the end of the payload; for example, the bytes
                // a, b, 0, x give index 2 and the value ab.
                while (index < packetSize-1 && payload[index] != '\0')
                {
                    index++;
                }

                String value = new String(payload, 0, index, StandardCharsets.UTF_8);
                Logger.logDebugMessage("JNI", "S2C_EXTENTION_DATA_MSG_TYPE: " + typeByte[0] + "DATA: " + value);

                // Type bytes with no case here are only logged.
                switch (typeByte[0]) {
                    case 2:
                        Logger.logDebug("EX_MSG_PIN_CODE");
                        JSONObject pinCode = null;
                        try {
                            pinCode = new JSONObject(value);
                            // Code 2 carries the raw JSON only when its IMEI field equals the
                            // stored device_androidid preference. A missing field throws
                            // JSONException, which is logged, and nothing is posted.
                            String IMEI = PreferenceHelper.getObject(PGLApplication.getInstance().getApplicationContext(), "device_androidid", String.class);
                            if (pinCode.getString("IMEI").equals(IMEI)) {
                                EventBus.getDefault().post(new CodedValue<>(2, value));
                            }
                        } catch (JSONException e) {
                            Logger.logThrowableStack(e);
                        }
                        break;
                    case 13:
                        try {
                            JSONObject jsonObject = new JSONObject(value);
                            Logger.logDebugMessage("EX_MSG_NOTI_NETWORK_QUALITY", "State = "+jsonObject.getString("STATE"));
                        } catch (JSONException e) {
                            Logger.logThrowableStack(e);
                        }
                        break;
                    case 12:
                        Logger.logDebug("vibration from PC");
                        EventBus.getDefault().post(new CodedValue<>(5, value));
                        break;
                    case 7:
                        Logger.logDebugMessage(SOCKET_MESSAGE, "stop connection: " + value);
                        // Set before parsing, so even malformed JSON stops the disconnected-state
                        // handler from posting code 8.
                        isPCDisconnectedProactively = true;
                        try {
                            JSONObject cause = new JSONObject(value);
                            // Unlisted CAUSE values post nothing. For Replaced, a missing EXTRA
                            // throws before code 11 is posted.
                            switch (cause.getString("CAUSE")) {
                                case "UserDisconnect":
                                    Logger.logDebugMessage(SOCKET_MESSAGE, "user disconnected");
                                    EventBus.getDefault().post(new CodedValue<>(9));
                                    break;
                                case "AppClosed":
                                    Logger.logDebugMessage(SOCKET_MESSAGE, "app closed");
                                    EventBus.getDefault().post(new CodedValue<>(10));
                                    break;
                                case "Replaced":
                                    String extra = cause.getString("EXTRA");
                                    Logger.logDebugMessage(SOCKET_MESSAGE, "connection replaced by " + extra);
                                    EventBus.getDefault().post(new CodedValue<>(11, value));
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 10:
                        Logger.logDebugMessage(SOCKET_MESSAGE, "request replaced connection: " + value);
                        EventBus.getDefault().post(new CodedValue<>(4, value));
                        break;
                    case 11:
                        // Unlike the other cases, this posts the whole payload array, including
                        // any bytes after the first NUL.
                        EventBus.getDefault().post(new CodedValue<>(6, payload));
                        break;
                    case 14:
                        EventBus.getDefault().post(new CodedValue<>(22, value));
                        break;
                    case 3:
                        EventBus.getDefault().post(new CodedValue<>(3, value));
                        break;
                    case 6:
                        EventBus.getDefault().post(new CodedValue<>(24, value));
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Declared native; ConnectJNI and DisconnectJNI discard the int that Connect and Disconnect
     * return.
     */
    public static native int StartDiscovery();

    public static native int StopDiscovery();

    public static native int CleanDiscovery();

    public static native int RequestUpdateDiscovery();

    public static native int Connect(String ip, int port);

    public static native int Disconnect();

    public static native int Run();

    public static native int Pause();

    public static native int SendPacket(int msgType, String msgString, int msgLength);

    public static native int InitClientMain();

    /**
     * Each server record is 289 bytes, read in order: a 100-byte name, a 16-byte IP, a
     * little-endian int port, a 64-byte ID, a 64-byte user ID, a 32-byte peer ID and 9 reserved
     * bytes. Every record is consumed even when it is filtered out, so the next record starts at
     * the right offset.
     */
    public static void JNICallback_DiscoveredServerList(ByteBuffer byteBuffer, int serverCount) {
        ArrayList<ControllerProfile> servers = new ArrayList<ControllerProfile>();
        // A zero count skips the loop but still posts an empty list below.
        if (serverCount != 0) {
            for (int i = 0; i < serverCount; i++) {
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                byte[] serverName = new byte[100];
                byte[] serverIP = new byte[16];
                byte[] serverID = new byte[64];
                byte[] serverUserID = new byte[64];
                byte[] serverPeerId = new byte[32];
                byte[] reserved = new byte[9];

                byteBuffer.get(serverName);
                byteBuffer.get(serverIP);
                int serverPort = byteBuffer.getInt();
                byteBuffer.get(serverID);
                byteBuffer.get(serverUserID);
                byteBuffer.get(serverPeerId);
                byteBuffer.get(reserved);

                int nameLength = 0;
                // Each field ends at its first NUL or fills its whole width; for example, a name
                // with no NUL uses all 100 bytes.
                while (nameLength < 100 && serverName[nameLength] != '\0')
                {
                    nameLength++;
                }
                String resultName = new String(serverName, 0, nameLength, StandardCharsets.UTF_8);

                int ipLength = 0;
                while (ipLength < 16 && serverIP[ipLength] != '\0')
                {
                    ipLength++;
                }
                String resultIp = new String(serverIP, 0, ipLength, StandardCharsets.UTF_8);

                int idLength = 0;
                while (idLength < 64 && serverID[idLength] != '\0')
                {
                    idLength++;
                }
                String resultId = new String(serverID, 0, idLength, StandardCharsets.UTF_8);

                int userIdLength = 0;
                while (userIdLength < 64 && serverUserID[userIdLength] != '\0')
                {
                    userIdLength++;
                }
                String resultUserID = new String(serverUserID, 0, userIdLength, StandardCharsets.UTF_8);

                int peerIdLength = 0;
                while (peerIdLength < 32 && serverPeerId[peerIdLength] != '\0')
                {
                    peerIdLength++;
                }
                String resultPeerId = new String(serverPeerId, 0, peerIdLength, StandardCharsets.UTF_8);

                // Only servers whose user ID equals PGLApplication.userId are kept, and the others
                // are only logged. The port is passed as a decimal string, so 5000 becomes the
                // text 5000.
                if(resultUserID.equals(PGLApplication.userId)) {
                    servers.add(new ControllerProfile(resultName, resultIp, resultId, resultPeerId, "" + serverPort, 0));
                }

                Logger.logDebugMessage("JNI", "ServerName:" + resultName +  " ServerIp:" + resultIp + " ServerPort:" + serverPort+ "ServerID: " + resultId+ "PeerID: " + resultPeerId+ " ServerUserID:" + resultUserID);
            }
        }
        // Code 1 hands the servers of this user to the main screen's PC list.
        EventBus.getDefault().post(new CodedValue<>(1, servers));

    }
}
