/*
 * Static helpers for an Android app that convert units, sort input devices by their source bits
 * and names, find list positions of controller profiles and PC entries, read and toggle Wi-Fi,
 * Bluetooth and network state, show localized toasts and alerts placed beside the navigation bar,
 * read asset text and set the first-run language. Device detection is layered: findControllerIds
 * filters the system device list through isJoystickSource, isPointerDevice and isKeyboardSource,
 * and hasSingleExternalInput counts that result and re-checks a single device with isMouseSource.
 * The class keeps no instance state. Its shared state is a set of public static fields plus
 * semVersion, which the static initializer fills once. The synchronized index lookups all lock on
 * the DeviceUtils class, so they run one at a time.
 */
package com.sec.android.app.playgalaxy.link.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.Toast;

import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.manager.LayoutFileStore;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.model.ControllerProfile;
import com.sec.android.app.playgalaxy.link.model.Language;
import com.sec.android.app.playgalaxy.link.model.MenuEntry;
import com.sec.android.app.playgalaxy.link.model.ScaledLayout;
import com.sec.android.app.playgalaxy.link.room.pc.PcEntity;
import com.sec.android.app.playgalaxy.link.ui.LinkBaseActivity;
import com.sec.android.app.playgalaxy.link.ui.callback.JsonActionListener;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class DeviceUtils {

    /**
     * Holds the value of the optional static Build.VERSION.SEM_INT field, or stays null when the
     * platform does not declare it; hasSemVersion reports which case holds.
     */
    private static Integer semVersion = null;

    /**
     * Public mutable globals with no locking; no method in this class reads or writes them, so
     * their meaning comes entirely from their callers.
     */
    public static int gameSortType = 0;
    /**
     * Only written by setKeypadMode; no method in this class reads it back.
     */
    private static int keypadMode = 0;
    public static boolean networkQualityPopupShown = false;
    public static boolean isDisconnected = true;
    public static long lastEventTime = 0;

    static {
        // Looks the field up by reflection because it is not part of the standard SDK; for a
        // static field, getInt ignores its object argument, so passing the class object works.
        try {
            Field semInt = Build.VERSION.class.getField("SEM_INT");
            semVersion = semInt.getInt(Build.VERSION.class);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // A missing field is expected on some devices; it is logged and semVersion stays null
            // rather than failing class loading.
            Logger.logErrorStack(e);
        }
    }

    /**
     * Divides by densityDpi / 160. For example, at 480 dpi the density is 3, so 90 px becomes 30
     * dp.
     */
    public static float pxToDp(Context context, float px) {
        float density = (float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        return px / density;
    }

    public static boolean hasSemVersion() { return semVersion != null; }

    /**
     * applyDimension multiplies dp by the display density and Math.round rounds to the nearest
     * pixel, so 10.5 dp at density 2 gives exactly 21.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Returns ids of the physical joysticks or gamepads, pointer devices and alphabetic keyboards,
     * in system order and capped at 100. Devices past the cap are skipped, not an error.
     */
    public static int[] findControllerIds() {

        int[] deviceIds = InputDevice.getDeviceIds();
        // Fixed scratch buffer sized to the cap; the result is trimmed to count at the end.
        int[] tempArray = new int[100];
        int count = 0;

        for (int deviceId : deviceIds) {
            InputDevice dev = InputDevice.getDevice(deviceId);
            // Devices that disappeared since getDeviceIds returned null and are skipped; the count
            // check keeps index 100 from being written.
            if (dev == null || count >= 100)
                continue;

            // Logged before the virtual check, so virtual devices also appear in the log even
            // though they are never returned.
            Logger.logVerboseMessage("Controller", "device name = "  + dev.getName()
                    + ", M = " + DeviceUtils.isPointerDevice(dev)
                    + ", G = " + isJoystick(dev)
                    + ", K = "+ isKeyboard(dev));

            int sources = dev.getSources();

            // Virtual devices such as the built-in key character device are excluded even if their
            // source bits would match.
            if (dev.isVirtual())
                continue;

            if (DeviceUtils.isJoystickSource(sources) || DeviceUtils.isPointerDevice(dev) || isKeyboardSource(sources, dev.getKeyboardType())) {
                tempArray[count] = dev.getId();
                count++;
            }
        }

        // The copy holds exactly count ids, so an empty array means no matching device.
        int[] mIds = new int[count];
        System.arraycopy(tempArray, 0, mIds, 0, count);
        return mIds;
    }

    /**
     * getIdentifier returns 0 when no id resource of that name exists in this package.
     */
    public static int getIdResId(String resName, Context _context) {
        return _context.getResources().getIdentifier(resName, "id", _context.getPackageName());
    }
    /**
     * Returns the index of the first profile whose peerId equals the model's peerId, or whose
     * pcId equals the model's pcId when the model's pcId is non-blank. Returns -1 otherwise.
     * All static synchronized methods here share the DeviceUtils class lock.
     */
    public static synchronized <T extends List<ControllerProfile>> int indexOfPeer(T items, ControllerProfile model) {
        int index = -1;
        for(int i=0; i<items.size(); i++){
            ControllerProfile pp = items.get(i);
            // equals with a null model peerId is false, so a model without a peerId can only match
            // through the pcId branch.
            if ((pp.getPeerId() != null && pp.getPeerId().equals(model.getPeerId()))
                    || ((pp.getPcId() != null && model.getPcId() != null && !model.getPcId().trim().isEmpty()) && pp.getPcId().equals(model.getPcId()))) {
                index=i;
                break;
            }
        }
        return index;
    }

    /**
     * Throws Resources.NotFoundException for an id that does not exist.
     */
    public static String getEntryName(int resId, Context _context)
    {
        return  _context.getResources().getResourceEntryName(resId);
    }

    /**
     * Matches a PC entry to a profile: the entry's MAC address against the profile's peerId, or
     * the entry's PC id against the profile's non-blank pcId. Returns the first hit or -1.
     */
    public static synchronized int indexOfMatchingEntry(List<PcEntity> items, ControllerProfile model) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            PcEntity pp = items.get(i);
            // The PC entry's MAC address is compared with the profile's peerId, so the two
            // identifiers must use the same text format to match.
            if ((pp.getMacAddress() != null && pp.getMacAddress().equals(model.getPeerId())) ||
                    (pp.getPcId() != null && model.getPcId() != null && !model.getPcId().trim().isEmpty() && pp.getPcId().equals(model.getPcId()))) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns 0 when no string resource of that name exists; translateIfNeeded passes that 0
     * straight to LanguageManager.
     */
    public static int getStringResId(String resName, Context _context){
       return _context.getResources().getIdentifier(resName, "string", _context.getPackageName());
    }

    public static String getResourceName(int id, Context _context)
    {
        return  _context.getResources().getResourceName(id);
    }

    public static int compareVersions(String v1, String v2) {
        String[] va1 = v1.split("\\.");
        String[] va2 = v2.split("\\.");

        int len = Math.max(va1.length, va2.length);
        if (len > 3)
            len = 3;

        int res = 0;

        for(int i = 0; i < len; i++ ) {
            Integer n1 = (i < va1.length) ? Integer.parseInt(va1[i]) : 0;
            Integer n2 = (i < va2.length) ? Integer.parseInt(va2[i]) : 0;
            res = n1.compareTo(n2);
            if (res != 0)
                break;
        }
        return res;
    }

    /**
     * Matches on id alone, so model.getId() must be non-null; returns -1 when absent.
     */
    public static int indexOfModel(List<MenuEntry> items, MenuEntry model) {
        int index = -1;
        for(int i=0; i<items.size(); i++){
            MenuEntry pp = items.get(i);
            if (model.getId().equals(pp.getId())) {
                index = i;
                return index;
            }
        }
        return index;
    }

    /**
     * An empty search string always matches. A search string longer than str makes the loop start
     * below 0, so it returns false.
     */
    public static boolean containsIgnoreCase(String str, String searchStr) {
        final int length = searchStr.length();
        if (length == 0) {
            return true;
        }

        // Both case forms of the first character are kept so the cheap char test can reject most
        // positions before the full regionMatches call.
        final char s1 = Character.toLowerCase(searchStr.charAt(0));
        final char s2 = Character.toUpperCase(searchStr.charAt(0));
        // Scans start positions from the last possible one down to 0. For "Gamepad" and "PAD" it
        // starts at 4, where 'p' passes the prefilter and "pad" matches ignoring case.
        for (int i = str.length() - length; i >= 0; i--) {
            final char ch = str.charAt(i);
            if ((ch == s1 ||ch == s2) && str.regionMatches(true, i, searchStr, 0, length)) {
                return true;
            }
        }

        return false;
    }

    public static String getFilesDirPath(Context _context) {
        return _context.getFilesDir().getAbsolutePath();
    }

    /**
     * Width or height of 0 makes createBitmap throw, so the view must already be measured and laid
     * out.
     */
    public static Bitmap viewToBitmap(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);

        // Re-applies the view's current bounds before drawing so the canvas sees an up-to-date
        // layout.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        Logger.logDebug(view.getLeft() + " " + view.getTop());
        view.draw(canvas);

        return returnedBitmap;
    }

    /**
     * Returns the whole asset as a string, or "" when opening or reading throws.
     */
    public static String readAssetText(Context context, String filename) {
        String body = "";
        try {
            InputStream is = context.getAssets().open(filename);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            body = new String(buffer);
        } catch (IOException e) {
            Logger.logErrorStack(e);
        }
        return body;
    }

    /**
     * Matches a PC entry to another by equal MAC address, or by equal pcId when the model's pcId
     * is non-blank. It returns the first hit or -1 and shares the class lock with the other
     * synchronized lookups.
     */
    public static synchronized int indexOfEntry(List<PcEntity> items, PcEntity model) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            PcEntity pp = items.get(i);
            if ((pp.getMacAddress() != null && pp.getMacAddress().equals(model.getMacAddress()))  ||
                    (pp.getPcId() != null && model.getPcId() != null && !model.getPcId().trim().isEmpty() && pp.getPcId().equals(model.getPcId()))
            ) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Hashes the UTF-8 bytes with Guava and returns the digest as lowercase hex; null input gives
     * "" rather than a hash.
     */
    public static String md5Hex(String message) {
        if (message != null)
            return com.google.common.hash.Hashing.md5().hashString(message, StandardCharsets.UTF_8).toString();
        else return "";
    }

    public static String sha256Hex(String message) {
        if (message != null)
            return com.google.common.hash.Hashing.sha256().hashString(message, StandardCharsets.UTF_8).toString();
        else return "";
    }


    /**
     * When the UTF-8 form exceeds maxBytes, cuts before a character start so the bytes plus "..."
     * fit in maxBytes. With 10 ASCII bytes and maxBytes 8, byte 5 is not a continuation, so 5
     * bytes plus "..." are kept (8 in total). Strings that already fit come back unchanged, and
     * maxBytes below 3 makes the first index negative and throws.
     */
    public static String truncateUtf8(String s, int maxBytes){
        try {
            int b = 0;
            byte[] bytes = s.getBytes("UTF-8");
            if (bytes.length > maxBytes) {
                for (int i = 0; i < 4; i++) {
                    // Walks back from index maxBytes - 3 over up to four bytes, because a UTF-8
                    // character has at most three continuation bytes.
                    b = bytes[maxBytes - 3 - i];
                    // Maps the signed byte into 0 to 255 so that the shift by 6 yields 2 exactly
                    // for continuation bytes (10xxxxxx).
                    b = (b + 256) % 256;
                    // stop at the first byte that is not a UTF-8 continuation byte
                    if (b >> 6 != 2) {
                        // Cutting at index maxBytes - 3 - i excludes the lead byte, so no partial
                        // character is left. If all four bytes are continuations, s is returned
                        // untruncated.
                        s = new String(bytes, 0, maxBytes - 3 - i) + "...";
                        break;
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * When nameFromResource is true, text is taken as a string resource name, resolved through
     * getStringResId and localized.
     */
    public static String translateIfNeeded(String text, boolean nameFromResource, Context context) {
        return nameFromResource ? LanguageManager.getLocalizedString(context, DeviceUtils.getStringResId(text, context)) : text;
    }

    /**
     * Code 0 shows the disconnection alert with no payload. Any other code shows the generic
     * connection error, with the code carried in a JSON object under "ERRORCODE".
     */
    public static void sendConnectionError(Context context, JsonActionListener actionListener, int errorCode) {
        if (errorCode == 0) {
            PopupAlertHandler.showPopupAlert(context, actionListener, PopupAlertHandler.PopupType.MESSAGE, PopupAlertHandler.AlertCode.EB_CONNECTION_DISCONNECTED, null);
        } else {
            try {
                JSONObject obj = new JSONObject();
                obj.put("ERRORCODE", errorCode);
                PopupAlertHandler.showPopupAlert(context, actionListener, PopupAlertHandler.PopupType.MESSAGE, PopupAlertHandler.AlertCode.CONNECTION_ERROR, obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each mask test needs every bit of the constant, so the DPAD and GAMEPAD cases also require
     * their button class bit. Any one of the three is enough.
     */
    public static boolean isControllerSource(int sources) {
            return ((sources & InputDevice.SOURCE_CLASS_JOYSTICK) == InputDevice.SOURCE_CLASS_JOYSTICK ||
                    (sources & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD ||
                    (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD);

    }

    public static boolean isKeyboardSource(int sources, int keyboardType) {

        // Requires the alphabetic keyboard type as well as the source, so devices that report
        // SOURCE_KEYBOARD for a few buttons, such as many gamepads, are not counted.
        return ((sources & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD && keyboardType == InputDevice.KEYBOARD_TYPE_ALPHABETIC);

    }
    public static boolean isKeyboard(InputDevice dev) {
        int sources = dev.getSources();
        int keyboardType = dev.getKeyboardType();
        return isKeyboardSource(sources, keyboardType);
    }

    /**
     * Includes KEYCODE_BACK along with the button codes, so a back press also counts as a gamepad
     * key here.
     */
    public static boolean isGamepadKeyCode(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_BUTTON_C:
            case KeyEvent.KEYCODE_BUTTON_X:
            case KeyEvent.KEYCODE_BUTTON_Y:
            case KeyEvent.KEYCODE_BUTTON_Z:
            case KeyEvent.KEYCODE_BUTTON_L1:
            case KeyEvent.KEYCODE_BUTTON_R1:
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
            case KeyEvent.KEYCODE_BUTTON_START:
            case KeyEvent.KEYCODE_BUTTON_SELECT:
            case KeyEvent.KEYCODE_BUTTON_MODE:
            case KeyEvent.KEYCODE_BUTTON_1:
            case KeyEvent.KEYCODE_BUTTON_2:
            case KeyEvent.KEYCODE_BUTTON_3:
            case KeyEvent.KEYCODE_BUTTON_4:
            case KeyEvent.KEYCODE_BUTTON_5:
            case KeyEvent.KEYCODE_BUTTON_6:
            case KeyEvent.KEYCODE_BUTTON_7:
            case KeyEvent.KEYCODE_BUTTON_8:
            case KeyEvent.KEYCODE_BUTTON_9:
            case KeyEvent.KEYCODE_BUTTON_10:
            case KeyEvent.KEYCODE_BUTTON_11:
            case KeyEvent.KEYCODE_BUTTON_12:
            case KeyEvent.KEYCODE_BUTTON_13:
            case KeyEvent.KEYCODE_BUTTON_14:
            case KeyEvent.KEYCODE_BUTTON_15:
            case KeyEvent.KEYCODE_BUTTON_16:
                return true;
        }
        return false;
    }
    public static boolean isJoystickSource(int sources) {

        return ((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD || (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK);

    }

    public static boolean isJoystick(InputDevice dev) {

        int sources = dev.getSources();
        return isJoystickSource(sources);
    }

    /**
     * A relative (captured) mouse source always counts. A plain SOURCE_MOUSE counts only when the
     * lowercased name contains "mouse" or starts with "m", so a "Touchpad" reporting SOURCE_MOUSE
     * gives false and a null name gives false.
     */
    public static boolean isMouseSource(int sources, String devName) {
        if ((sources & InputDevice.SOURCE_MOUSE_RELATIVE) == InputDevice.SOURCE_MOUSE_RELATIVE)
            return true;
        else {
            if ((sources & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE)
                if (devName != null && (devName.toLowerCase().contains("mouse") || (devName.toLowerCase().startsWith("m"))))
                    return true;
        }
        return false;
    }

    /**
     * A tap is shorter than 300 units of eventDeltaT and moves at most 4% of globalMouseX and
     * globalMouseY on each axis. With globalMouseX 1920 the x tolerance is 76.8, so a move from
     * 100 to 170 still counts.
     */
    public static boolean isTapGesture(long eventDeltaT, float globalStartX, float globalStartY,
                                       float globalEndX, float globalEndY, int globalMouseX, int globalMouseY) {
        float k = 0.04f; // in range tolerance mouse/x coordinate
        return (eventDeltaT < 300 && Math.abs(globalStartX - globalEndX) <= k * globalMouseX &&
                Math.abs(globalStartY - globalEndY) <= k * globalMouseY);

    }

    /**
     * True when the first child plus vertical padding is taller than the scroll view. With height
     * 800, child 760 and padding 24 + 24, 808 > 800 gives true. With no child it is false.
     */
    public static boolean isScrollNeeded(ScrollView scrollView) {
        View view = scrollView.getChildAt(0);
        boolean res = false;
        if (view !=null) {
            int childTotalHeight = view.getHeight();
            int parentHeight = scrollView.getHeight();
            if (parentHeight < childTotalHeight + scrollView.getPaddingTop() + scrollView.getPaddingBottom())
                res = true;
        }
        return res;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The "netwotk_setting" preference, default true, chooses the rule: true accepts any connected
     * active network, false needs the active network to have Wi-Fi transport. nc is fetched first
     * but only used in the Wi-Fi-only branch.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
        boolean usingBothNetwork = PreferenceHelper.getBoolean(context, "netwotk_setting", true);
        Logger.logDebugMessage("Network", "Using both of Wifi and Mobile data = " + usingBothNetwork);
        if (usingBothNetwork) {
            if (isNetworkConnected(context.getApplicationContext()))
                return true;
            else {
                Logger.logWarn("Please connect your device to Wifi or Mobile network");
                return false;
            }
        }
        else {
            if (nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                return true;
            else {
                Logger.logWarn("Please connect your device to Wifi network");
                return false;
            }
        }
    }

    /**
     * Stricter than isMouseSource: besides a mouse source bit, the lowercased name must contain
     * "m" and the product id must be positive. getName must not return null here.
     */
    public static boolean isPointerDevice(InputDevice inputDevice) {

        return ((inputDevice.getSources() & InputDevice.SOURCE_MOUSE_RELATIVE) == InputDevice.SOURCE_MOUSE_RELATIVE
                || (inputDevice.getSources() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE)
                && inputDevice.getName().toLowerCase().contains("m") && (inputDevice.getProductId() > 0);

    }

    public static void setKeypadMode(int mode) { keypadMode = mode; }

    /**
     * Flips the default adapter's state and does nothing on devices without Bluetooth.
     */
    public static void toggleBluetooth() {
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        if (bt != null) {
            if (bt.isEnabled())
            {
                bt.disable();
            }
            else
                bt.enable();
        }
    }

    /**
     * Airplane mode is read from Settings.System with a default of 0, so a missing value counts as
     * off.
     */
    public static void toggleWifi(Context _context) {
        int airplaneMode = android.provider.Settings.System.getInt(
                _context.getContentResolver(),
                android.provider.Settings.System.AIRPLANE_MODE_ON, 0);

        boolean air = airplaneMode == 1;
        Logger.logInfo("AirPlane mode = " + air);

        // In airplane mode the code opens the wireless settings screen instead of changing Wi-Fi.
        // NEW_TASK is needed because the context may not be an Activity.
        if (air) {
            Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(intent);
        } else {

            WifiManager wm = (WifiManager) _context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (wm != null) {

                if (wm.isWifiEnabled()) {
                    wm.setWifiEnabled(false);
                } else {
                    wm.setWifiEnabled(true);
                }
            }
       }
    }

    /**
     * Checks in priority order pointer, then joystick or gamepad, then keyboard. Any other device,
     * including one matching neither test, is reported as SOURCE_KEYBOARD. The returned values are
     * InputDevice source constants used as type tags.
     */
    public static int getInputType(InputDevice dev) {
        int sources = dev.getSources();


        if (DeviceUtils.isPointerDevice(dev))
            return InputDevice.SOURCE_MOUSE;
        else
            if (DeviceUtils.isJoystickSource(sources))
                return InputDevice.SOURCE_GAMEPAD;
        else
                return InputDevice.SOURCE_KEYBOARD;
    }

    /**
     * Localizes the resource through LanguageManager, then positions the toast; the context must
     * be a LinkBaseActivity because positionToast casts it.
     */
    public static void showToast(Context _context, int id) {
        Toast toast = Toast.makeText(_context, LanguageManager.getLocalizedString(_context, id), Toast.LENGTH_SHORT);
        DeviceUtils.positionToast(_context, toast);
        toast.show();
    }

    public static void showFormattedToast(Context _context, int id, Object... objs) {
        Toast toast = Toast.makeText(_context, LanguageManager.getFormattedString(_context, id, objs), Toast.LENGTH_SHORT);
        DeviceUtils.positionToast(_context, toast);
        toast.show();
    }

    // Shifts the toast sideways by half the navigation bar height, depending on the rotation
    private static void positionToast(Context _context, Toast toast) {
        Display display = ((LinkBaseActivity) _context).getWindowManager().getDefaultDisplay();
        Resources resources = _context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId);
            Logger.logDebugMessage("virtual_keypad", "navi " + resources.getDimensionPixelSize(resourceId));
        }
        int navBarHeight = resources.getDimensionPixelSize(resourceId);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                (display.getRotation() != Surface.ROTATION_90 ? -navBarHeight : navBarHeight) / 2,
                toast.getYOffset());
    }

    /**
     * The message is the localized string followed by the code in parentheses, formatted with the
     * default locale, so message "X" with code -3 becomes "X (-3)".
     */
    public static void showParsecError(Context _context, int code) {
        Logger.logDebug("Something in Parsec wrong: " + code);
        String codeString = "%s (%d)";
        Toast toast = Toast.makeText(_context, String.format(Locale.getDefault(), codeString, LanguageManager.getLocalizedString(_context, R.string.parsec_something_wrong), code), Toast.LENGTH_SHORT);
        DeviceUtils.positionToast(_context, toast);
        toast.show();
    }

    /**
     * Pure lookup from numeric status code to symbolic name, with no state. Any code not listed
     * returns "Unknown error".
     */
    public static String getParsecErrorName(int code) {
        switch (code) {
            case -800000: return "SOCKET_ERR";
            case -600000: return "OPENSSL_ERR";
            case -37001: return "RESAMPLE_ERR_RESAMPLE";
            case -37000: return "RESAMPLE_ERR_INIT";
            case -36001: return "PARSEC_ERR_VER_DATA";
            case -36000: return "PARSEC_ERR_VERSION";
            case -35001: return "SO_ERR_SYMBOL";
            case -35000: return "SO_ERR_OPEN";
            case -34002: return "STUN_ERR_PARSE_ADDRESS";
            case -34001: return "STUN_ERR_PARSE_HEADER";
            case -34000: return "STUN_ERR_PACKET";
            case -33005: return "DTLS_ERR_CERT";
            case -33004: return "DTLS_ERR_NO_DATA";
            case -33003: return "DTLS_ERR_BUFFER";
            case -33002: return "DTLS_ERR_SSL";
            case -33001: return "DTLS_ERR_BIO_READ";
            case -33000: return "DTLS_ERR_BIO_WRITE";
            case -32004: return "SCTP_ERR_CONNECT";
            case -32003: return "SCTP_ERR_BIND";
            case -32002: return "SCTP_ERR_SOCKET";
            case -32001: return "SCTP_ERR_WRITE";
            case -32000: return "SCTP_ERR_GLOBAL_INIT";
            case -28005: return "AES_GCM_ERR_OVERFLOW";
            case -28004: return "AES_GCM_ERR_BUFFER";
            case -28003: return "AES_GCM_ERR_CTX";
            case -28002: return "AES_GCM_ERR_DECRYPT";
            case -28001: return "AES_GCM_ERR_ENCRYPT";
            case -28000: return "AES_GCM_ERR_KEY_LEN";
            case -23000: return "H26X_ERR_NOT_FOUND";
            case -22013: return "D3D_ERR_OUTPUT5";
            case -22012: return "D3D_ERR_DRAW";
            case -22011: return "D3D_ERR_SWAP_CHAIN";
            case -22010: return "D3D_ERR_OUTPUT1";
            case -22009: return "D3D_ERR_CONTEXT";
            case -22008: return "D3D_ERR_OUTPUT";
            case -22007: return "D3D_ERR_FACTORY";
            case -22006: return "D3D_ERR_ADAPTER";
            case -22005: return "D3D_ERR_MT";
            case -22004: return "D3D_ERR_DEVICE";
            case -22003: return "D3D_ERR_LAYOUT";
            case -22002: return "D3D_ERR_BUFFER";
            case -22001: return "D3D_ERR_SHADER";
            case -22000: return "D3D_ERR_TEXTURE";
            case -19000: return "UPNP_ERR";
            case -15110: return "ENCODE_ERR_CAPS";
            case -15109: return "ENCODE_ERR_HANDLE";
            case -15108: return "ENCODE_ERR_UNSUPPORTED";
            case -15107: return "ENCODE_ERR_OUTPUT";
            case -15106: return "ENCODE_ERR_TEXTURE";
            case -15105: return "ENCODE_ERR_OUTPUT_INIT";
            case -15104: return "ENCODE_ERR_SESSION2";
            case -15103: return "ENCODE_ERR_SESSION1";
            case -15101: return "ENCODE_ERR_LIBRARY";
            case -15100: return "ENCODE_ERR_PROPERTIES";
            case -15007: return "ENCODE_ERR_SESSION";
            case -15006: return "ENCODE_ERR_BUFFER";
            case -15002: return "ENCODE_ERR_ENCODE";
            case -15000: return "ENCODE_ERR_INIT";
            case -14004: return "CAPTURE_ERR_TEXTURE";
            case -14003: return "CAPTURE_ERR_INIT";
            case -13015: return "SERVER_ERR_CLIENT_GONE";
            case -13014: return "SERVER_ERR_CLIENT_ABORT";
            case -13013: return "SERVER_ERR_VIDEO_DONE";
            case -13012: return "SERVER_ERR_NO_ROOM";
            case -13011: return "SERVER_ERR_NO_USER";
            case -13009: return "SERVER_ERR_MAX_RESOLUTION";
            case -13008: return "SERVER_ERR_RESOLUTION";
            case -13000: return "SERVER_ERR_DISPLAY";
            case -12019: return "NETWORK_ERR_INTERRUPTED";
            case -12018: return "NETWORK_ERR_UNSUPPORTED";
            case -12017: return "NETWORK_ERR_SHUTDOWN";
            case -12011: return "NETWORK_ERR_BUFFER";
            case -12008: return "NETWORK_ERR_BAD_PACKET";
            case -12007: return "NETWORK_ERR_BG_TIMEOUT";
            case -10002: return "AUDIO_OPUS_ERR_ENCODE";
            case -10001: return "AUDIO_OPUS_ERR_DECODE";
            case -10000: return "AUDIO_OPUS_ERR_INIT";
            case -9004: return "AUDIO_ERR_PLAY";
            case -9003: return "AUDIO_ERR_FREE";
            case -9002: return "AUDIO_ERR_NETWORK";
            case -9001: return "AUDIO_ERR_CAPTURE";
            case -9000: return "AUDIO_ERR_INIT";
            case -8007: return "JSON_ERR_FWRITE";
            case -8006: return "JSON_ERR_FREAD";
            case -8005: return "JSON_ERR_FOPEN";
            case -8004: return "JSON_ERR_BUFFER";
            case -8003: return "JSON_ERR_VAL_TYPE";
            case -8002: return "JSON_ERR_TYPE";
            case -8001: return "JSON_ERR_MISSING";
            case -8000: return "JSON_ERR_PARSE";
            case -7008: return "OPENGL_ERR_TEXTURE";
            case -7007: return "OPENGL_ERR_VERSION";
            case -7006: return "OPENGL_ERR_PROGRAM";
            case -7005: return "OPENGL_ERR_SHADER";
            case -7004: return "OPENGL_ERR_DC";
            case -7003: return "OPENGL_ERR_CURRENT";
            case -7002: return "OPENGL_ERR_PIXFORMAT";
            case -7001: return "OPENGL_ERR_SHARE";
            case -7000: return "OPENGL_ERR_CONTEXT";
            case -6112: return "NAT_ERR_NO_SOCKET";
            case -6111: return "NAT_ERR_JSON_ACTION";
            case -6105: return "WS_ERR_CLOSE";
            case -6101: return "WS_ERR_CONNECT";
            case -6033: return "NAT_ERR_NO_CANDIDATES";
            case -6024: return "NAT_ERR_STUN_PHASE";
            case -6023: return "NAT_ERR_PEER_PHASE";
            case -5001: return "ZLIB_ERR_INFLATE";
            case -5000: return "ZLIB_ERR_DEFLATE";
            case -3009: return "WS_ERR_GOING_AWAY";
            case -3008: return "WS_ERR_AUTH";
            case -3007: return "WS_ERR_PONG";
            case -3006: return "WS_ERR_PONG_TIMEOUT";
            case -3005: return "WS_ERR_PING";
            case -3003: return "WS_ERR_WRITE";
            case -3002: return "WS_ERR_READ";
            case -3001: return "WS_ERR_POLL";
            case -20: return "DECODE_ERR_RESOLUTION";
            case -19: return "DECODE_ERR_BUFFER";
            case -18: return "DECODE_ERR_PIXEL_FORMAT";
            case -17: return "DECODE_ERR_NO_SUPPORT";
            case -16: return "DECODE_ERR_PARSE";
            case -15: return "DECODE_ERR_CLEANUP";
            case -14: return "DECODE_ERR_DECODE";
            case -13: return "DECODE_ERR_MAP";
            case -11: return "DECODE_ERR_LOAD";
            case -10: return "DECODE_ERR_INIT";
            case -5: return "PARSEC_NOT_IMPLEMENTED";
            case -4: return "PARSEC_ALREADY_RUNNING";
            case -3: return "PARSEC_NOT_RUNNING";
            case -1: return "ERR_DEFAULT";
            case 0: return "PARSEC_OK";
            case 1: return "SERVERID_OR_SESSIONID_EMPTY";
            case 2: return "OTHER_ERROR";
            case 4: return "HOST_WRN_SHUTDOWN";
            case 5: return "HOST_WRN_KICKED";
            case 6: return "CONNECT_WRN_APPROVAL";
            case 8: return "CONNECT_WRN_DECLINED";
            case 9: return "CONNECT_WRN_CANCELED";
            case 10: return "WRN_CONTINUE";
            case 99: return "CONNECT_WRN_PEER_GONE";
            case 1000: return "DECODE_WRN_CONTINUE";
            case 1001: return "DECODE_WRN_ACCEPTED";
            case 1003: return "DECODE_WRN_REINIT";
            case 2000: return "NETWORK_WRN_TIMEOUT";
            case 5000: return "QUEUE_WRN_EMPTY";
            case 5001: return "QUEUE_WRN_NO_BUFFER";
            case 5003: return "QUEUE_WRN_TIMEOUT";
            case 6000: return "AUDIO_WRN_NO_DATA";
            default: return "Unknown error";
        }
    }

    /**
     * SHOW_IMPLICIT lets the system decline when the target has not requested input; the target
     * should be focused for the request to take effect.
     */
    public static void showKeyboard(Context _context, View target)
    {
        InputMethodManager imm = (InputMethodManager)_context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Focus is requested only for a non-null view while isUserTouched is not set.
     */
    public static void requestFocusSafely(View view) {
        if (view != null && !PGLApplication.isUserTouched) {
            view.requestFocus();
        }
    }

    /**
     * Uses the target's window token, so target must be attached to a window for the hide to take
     * effect.
     */
    public static void hideKeyboard(Context _context, View target) {
        InputMethodManager imm = (InputMethodManager)_context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(target .getWindowToken(), 0);
    }

    /**
     * SHOW_FORCED keeps a keyboard opened this way from being dismissed implicitly, so it must be
     * toggled or hidden explicitly.
     */
    public static void toggleKeyboard(Context _context) {
        InputMethodManager imm = (InputMethodManager)_context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Returns the SSID as WifiInfo reports it, only while Wi-Fi is enabled and the supplicant
     * state maps to CONNECTED or OBTAINING_IPADDR; in every other case it returns null.
     */
    public static String getWifiNetworkName(Context context) {
        WifiManager w = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (w.isWifiEnabled()) {
            WifiInfo wi = w.getConnectionInfo();
            if (wi != null) {
                NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wi.getSupplicantState());
                if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                    return wi.getSSID();
                }
            }
        }
        return null;
    }

    public static boolean isWifiEnabled(Context context) {

        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wm != null) {
            return wm.isWifiEnabled();
        }
        return false;
    }


    /**
     * More than one controller gives true. Exactly one gives true unless isMouseSource classes it
     * as a mouse, and none gives false.
     */
    public static boolean hasSingleExternalInput() {
        boolean res = false;
        int ids[] = DeviceUtils.findControllerIds();
        if (ids.length == 1) {
            InputDevice dev = InputDevice.getDevice(ids[0]);
            if (!DeviceUtils.isMouseSource(dev.getSources(), dev.getName()))
                res = true;
        } else
            res = ids.length > 1;
        return res;
    }

    /**
     * Substring match of Build.MODEL against each DeviceModels.supportedModels entry; any
     * exception is logged and treated as unsupported.
     */
    public static boolean isDeviceModelSupported() {

        try {
            String model = Build.MODEL;
            Logger.logVerboseMessage("Model", "model = " + model);
            for (String item : DeviceModels.supportedModels) {
                if (model.contains(item))
                    return true;
            }
        } catch (Exception e) {
            Logger.logErrorStack(e);
        }

        return false;
    }

    /**
     * Prefers a language-specific asset such as "TERMSOFSERVICE_fr.txt" when it exists at the
     * asset root. On a missing file or a listing failure it falls back to "TERMSOFSERVICE.txt".
     */
    private static String getTermsFileName(Context context) {

        String fileName = String.format("TERMSOFSERVICE_%s.txt", LanguageManager.getLanguage(context).getCode());
        try {
            String[] list = context.getResources().getAssets().list("");
            if (Arrays.asList(list).contains(fileName))
                return fileName;
        } catch (IOException e) {
            Logger.logErrorStack(e);
        }
        return "TERMSOFSERVICE.txt";
    }

    /**
     * Returns "" if the chosen asset cannot be opened or read.
     */
    public static String readTermsOfService(Context context) {
        try {
            InputStream is = context.getAssets().open(getTermsFileName(context));
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer);
        } catch (IOException e) {
            Logger.logErrorStack(e);
        }
        return "";
    }

    /**
     * Finds the saved configuration whose networkId equals the current connection's and returns
     * its SSID. A null configuration list or no match gives null.
     */
    public static String getSsidFromConfigs(Context _context) {
        WifiManager w = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifi = w.getConnectionInfo();
        List<WifiConfiguration> configs = w.getConfiguredNetworks();
        for (int i = 0; configs != null && i < configs.size(); i++) {
            WifiConfiguration cfg = configs.get(i);
            if (cfg.networkId == wifi.getNetworkId())
                return cfg.SSID;
        }
        return null;
    }

    /**
     * Collects non-loopback IPv4 addresses on interfaces whose display name contains "wlan0",
     * "eth0" or "ap0" (a substring test, not equality). A SocketException is logged and the
     * addresses gathered so far are returned.
     */
    public static List<InetAddress> getLocalIpAddresses() {
        List<InetAddress> ips = new ArrayList<>();

        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (intf.getDisplayName().contains("wlan0") || intf.getDisplayName().contains("eth0")
                            || intf.getDisplayName().contains("ap0"))) {
                        if (inetAddress instanceof Inet4Address) {
                            ips.add(inetAddress);
                            Logger.logDebugMessage("InetAddress", intf.getDisplayName() + ": " + inetAddress);
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("SocketException", ex.toString());
        }
        return ips;
    }

    /**
     * Uses the active network's NetworkInfo; no active network means false.
     */
    public static boolean isNetworkConnected(final Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connMgr.getActiveNetworkInfo();
        return (ni != null && ni.isConnected());
    }

    /**
     * Returns the first profile with an equal peerId, or -1. Every item's peerId must be non-null.
     */
    public static int indexOfPc(CopyOnWriteArrayList<ControllerProfile> items, ControllerProfile model) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            ControllerProfile pp = items.get(i);
            if (pp.getPeerId().equals(model.getPeerId())) {
                Logger.logDebug("searchPC itempc: " + pp.getName() + "   search pc: " + model.getName() + "    index: " + i);
                index = i;
                return index;
            }
        }
        return index;
    }

    /**
     * The saved keypad name takes priority over the saved numeric index.
     */
    public static int getVirtualKeypadIndex(Context context) {
        String def = PreferenceHelper.getString(context, "virtual keypad name selected", null);
        return getKeypadIndex(def, context);
    }

    /**
     * With a null name it returns the stored "virtual keypad selected" index (default 0).
     * Otherwise it loads "keypads.json" and returns the position of the layout with that name, or
     * 0 if none matches.
     */
    public static int getKeypadIndex(String def, Context context) {
        if (def == null)
            return PreferenceHelper.getInt(context, "virtual keypad selected", 0);
        LayoutFileStore lfs = new LayoutFileStore(context, "keypads.json");
        List<ScaledLayout> items = lfs.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (def.equals(items.get(i).getName()))
                return i;
        }
        return 0;
    }

    /**
     * Same lookup as getSsidFromConfigs, but logs when there are no saved configurations.
     */
    public static String getConnectedSsid(Context _context) {
        WifiManager w = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifi = w.getConnectionInfo();
        List<WifiConfiguration> configs = w.getConfiguredNetworks();
        if (configs != null && configs.size() > 0) {
            for (int i = 0; i < configs.size(); i++) {
                WifiConfiguration cfg = configs.get(i);
                if (cfg.networkId == wifi.getNetworkId())
                    return cfg.SSID;
            }
        } else {
            Logger.logDebugMessage("NETWORK", "No wifi configuration found");
        }

        return null;
    }

    /**
     * Returns the index of the largest absolute value, keeping the first on ties because the
     * comparison is strict. (0.2, -0.9, 0.9) gives 1, and an empty array gives -1. NaN entries
     * never win the comparison.
     */
    public static int indexOfMaxAbs(float... data) {
        float currentMax = -Float.MAX_VALUE;
        int idx = -1;
        for(int i = 0; i < data.length; i++) {
            if(currentMax < Math.abs(data[i])) {
                currentMax = Math.abs(data[i]);
                idx = i;
            }
        }

        return idx;
    }

    public static boolean isBluetoothEnabled() {
        boolean enabled = false;

        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        if (bt != null) {
            if (bt.isEnabled())
                enabled = true;
        }
        return enabled;
    }

    /**
     * Logs the current SSID and local IPv4 addresses and returns how many addresses were found, or
     * 0 if any step throws.
     */
    public static int logNetworkInfo(Context context) {
        try {
            String ssid = getSsidFromConfigs(context);
            List<InetAddress> addrs = getLocalIpAddresses();
            Logger.logDebugMessage("NETWORK", "Network info: connected ssid: " + ssid);
            for (InetAddress addr : addrs) {
                Logger.logDebugMessage("NETWORK", "Network info: inet address: " + addr);
            }
            return addrs.size();
        } catch (Exception e) {
            Logger.logErrorStack(e);
        }
        return 0;
    }

    /**
     * Picks the first code found in R.array.languages_all: language_country such as "pt_BR", then
     * the bare language "pt", else English "en". The choice is saved under "language" and becomes
     * LanguageManager.language.
     */
    public static void initLanguage(Context context) {
        String curLangCode = Locale.getDefault().getLanguage();
        String curDspName = Locale.getDefault().getDisplayLanguage();
        Language curlang = new Language(curLangCode);

        List<String> langCodes = Arrays.asList(context.getResources().getStringArray(R.array.languages_all));

        Language l = null;
        Logger.logDebug("setLanguageInTheFirstTime0");
        if (langCodes.contains(curlang.getCode() + "_" + Locale.getDefault().getCountry())) {
            Logger.logDebug("setLanguageInTheFirstTime1");

            // The display name comes from the default locale, not from the matched code.
            l = new Language(curDspName, curlang.getCode() + "_" + Locale.getDefault().getCountry());
            PreferenceHelper.putObject(context, "language", l);
        } else if (langCodes.contains(curlang.getCode())) {
            Logger.logDebug("setLanguageInTheFirstTime2");
            l = new Language(curDspName, curLangCode);
            PreferenceHelper.putObject(context, "language", l);
        } else {
            Logger.logDebug("setLanguageInTheFirstTime3");
            l = new Language("English", "en");
            PreferenceHelper.putObject(context, "language", l);
        }
        Logger.logDebug("setLanguageInTheFirstTime4  language = " + l);
        // Logs the previous LanguageManager.language, since it is replaced on the next line.
        Logger.logDebug("setLanguageInTheFirstTime5  language = " + LanguageManager.language);
        LanguageManager.language = l;
    }
}
