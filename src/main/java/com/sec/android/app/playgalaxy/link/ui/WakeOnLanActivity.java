/*
 * Validates input as it is typed and turns it into a UDP magic packet. InputFilters reject any
 * keystroke that would make ipAddressInput an invalid dotted address, or put anything but a single
 * hex digit into a MAC box. updateSendButton turns the ipValid and macComplete flags into
 * addButton's state, and getMacAddress joins the six boxes with colons. MagicPacketSender builds
 * and sends the datagram from those strings. A keyboard-visibility listener shifts the form while
 * the soft keyboard is up, and EventBus events delivered on the main thread go to handleEventBus.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.disposables.CompositeDisposable;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Takes a target address in ipAddressInput and a MAC address in six boxes macFields, one per byte, then sends a
 * Wake-on-LAN packet.
 */
public class WakeOnLanActivity extends LinkBaseActivity {

    private final String TAG = "WakeOnLanActivity";
    EditText ipAddressInput;
    EditText[] macFields;
    RelativeLayout addButton;
    private RelativeLayout contentLayout, ipInputLayout, macAddressLayout, cancelButton, formLayout;
    CompositeDisposable disposables;
    /**
     * updateSendButton() enables addButton (sendEnabled) only when both ipValid and macComplete are true.
     */
    boolean macComplete = false, ipValid = false, sendEnabled = false;
    private MarginLayoutParams formLayoutParams;
    LinearLayout backButton;
    private Unregistrar keyboardUnregistrar;
    /**
     * Holds the last value passed to the KeyboardVisibilityEvent listener. Click and focus handlers
     * hide the keyboard only while it is true, then clear it.
     */
    protected boolean keyboardVisible;



    /**
     * Created in onCreate and set to null in onDestroy. Because it is a static nested class, it
     * holds no reference to the activity.
     */
    WakeOnLanActivity.MagicPacketSender magicPacketSender = null;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            // Enter in ipAddressInput moves focus to the first MAC box and skips its default handling.
            case KeyEvent.KEYCODE_ENTER: {
                if (getCurrentFocus() == ipAddressInput) {
                    macFields[0].requestFocus();
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wake_on_lan);

        // This registration is matched by unregister in onDestroy. onMessageEvent needs it to
        // receive CodedValue events.
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();

        mContext = this;

        ipAddressInput = findViewById(R.id.etInputMacAddress);
        ipAddressInput.setSingleLine();
        ipAddressInput.requestFocus();


        // Returning "" drops the inserted text, and returning null keeps it. The whole source must
        // be one hex digit after trimming, so a pasted "ab" is refused. Deletions have end equal
        // to start and always pass.
        final InputFilter filterMac = (source, start, end, dest, dstart, dend) -> {

            if (end > start) {
                if (!source.toString().trim().matches("[a-fA-F0-9]")) {
                    return "";
                }
            }
            return null;
        };
        // Checks the text the field would hold after the edit, not just the inserted piece. The
        // pattern allows one to four groups of one to three digits joined by dots, with an
        // optional trailing dot. So "192.168." passes, while "1..2" and a fifth group are refused.
        final InputFilter filterIp = (source, start, end, dest, dstart, dend) -> {

            if (end > start) {
                String destTxt = dest.toString();
                String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) +
                        destTxt.substring(dend);
                if (!resultingTxt.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
                    return "";
                } else {
                    // split drops trailing empty strings, so "192.168." yields two parts and
                    // Integer.valueOf never sees an empty one. Example: adding "6" to "10.0.25"
                    // gives 256 and is refused, while adding "5" gives 255 and is kept.
                    String[] splits = resultingTxt.split("\\.");
                    for (int i = 0; i < splits.length; i++) {
                        if (Integer.valueOf(splits[i]) > 255) {
                            return "";
                        }
                    }
                }
            }
            return null;
        };
        ipAddressInput.setFilters(new InputFilter[]{
                filterIp
        });

        ipAddressInput.addTextChangedListener(new MacTextWatcher(this));

        ipAddressInput.setOnKeyListener(new NavigationKeyListener(this));

        ipInputLayout = findViewById(R.id.includeOptionKeyboardWidth);
        formLayout = findViewById(R.id.includeOptionLayoutWidth);

        // The margins start at zero here, which is the same state the keyboard listener restores
        // when the keyboard hides.
        formLayoutParams = (MarginLayoutParams) formLayout.getLayoutParams();
        formLayoutParams.setMargins(0, 0, 0, 0);
        formLayout.setLayoutParams(formLayoutParams);

        formLayout.setOnClickListener(view -> {
            // && binds before ||. With ipAddressInput focused, the keyboard is hidden whatever
            // keyboardVisible is; with a MAC box focused, only when keyboardVisible is true.
            if (getCurrentFocus() == ipAddressInput || Arrays.asList(macFields).contains(getCurrentFocus()) && keyboardVisible) {
                DeviceUtils.hideKeyboard(mContext, getCurrentFocus());
                keyboardVisible = false;
            }
        });

        macAddressLayout = findViewById(R.id.rlMacAddressLayoutWidth);
        // Boxes are looked up by resource name, txt_mac_address_1 to txt_mac_address_6, into
        // indexes 0 to 5. The key listener and text watcher of each box receive that index.
        macFields = new EditText[6];
        for (int i = 0; i < 6; i++) {
            macFields[i] = findMacField(i + 1);
        }

        for (int i = 0; i < 6; i++) {
            macFields[i].setFilters(new InputFilter[]{
                    filterMac
            });
            macFields[i].setOnClickListener(new WakeClickListener(this));

            macFields[i].setOnKeyListener(new PinDigitKeyListener(this, i));
            macFields[i].addTextChangedListener(new PinDigitTextWatcher(this, i));
        }

        addButton = findViewById(R.id.btnAddButtonLayoutWidth);
        cancelButton = findViewById(R.id.btnCancelButtonLayoutWidth);

        // Starts disabled, since sendEnabled stays false until updateSendButton() sees both flags set.
        addButton.setEnabled(sendEnabled);

        contentLayout = findViewById(R.id.rlWakeOnLanKeyboard);
        contentLayout.setOnClickListener(view -> {
            if (keyboardVisible) {
                DeviceUtils.hideKeyboard(mContext, view);
                keyboardVisible = false;
            }
        });
        // The back button sits inside contentLayout, so it is looked up there. When it gains
        // focus, it also hides a visible keyboard.
        backButton = contentLayout.findViewById(R.id.buttonCancel);
        backButton.setOnKeyListener(new UpKeyFocusListener(this));
        backButton.setOnClickListener(new CancelClickListener(this));
        backButton.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus && keyboardVisible) {
                DeviceUtils.hideKeyboard(WakeOnLanActivity.this, view);
                keyboardVisible = false;
            }
        });

        ((TextView) contentLayout.findViewById(R.id.title)).setText(R.string.string_wake_on_lan);

        magicPacketSender = new WakeOnLanActivity.MagicPacketSender();
        ipInputLayout.setOnClickListener(new WakeOnLanFocusListener(this));
        macAddressLayout.setOnClickListener(new WakeOnLanButtonClickListener(this));
        addButton.setOnClickListener(new WakeOnLanClickListener(this));

        // Kept so onDestroy can unregister the listener. It is assigned last in onCreate.
        keyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(WakeOnLanActivity.this, visible -> {
            keyboardVisible = visible;
            Logger.logDebugMessage("virtual_keypad", "Keyboard Use turn " + visible);
            if (visible) {
                contentLayout.setBackgroundColor(Color.parseColor("#0a44a1"));
                // The focused field picks the shift: ipAddressInput lowers the bottom margin by 90dp; a MAC box
                // sets the top to -10dp and lowers the bottom by 100dp. Other focus changes only
                // the background colour.
                if (getCurrentFocus() == ipAddressInput) {
                    formLayoutParams.setMargins(formLayoutParams.leftMargin, formLayoutParams.topMargin, formLayoutParams.rightMargin,
                            formLayoutParams.bottomMargin - DeviceUtils.dpToPx(WakeOnLanActivity.this, 90.0f));
                } else if (Arrays.asList(macFields).contains(getCurrentFocus())) {
                    formLayoutParams.setMargins(formLayoutParams.leftMargin,
                            -DeviceUtils.dpToPx(WakeOnLanActivity.this, 10.0f), formLayoutParams.rightMargin,
                            formLayoutParams.bottomMargin - DeviceUtils.dpToPx(WakeOnLanActivity.this, 100.0f));
                }
            } else {
                contentLayout.setBackgroundColor(Color.TRANSPARENT);
                // Hiding resets all four margins to zero, so each shift is measured from zero.
                // With ipAddressInput focused, the bottom margin goes from 0 to minus 90dp and
                // then back to 0.
                formLayoutParams.setMargins(0, 0, 0, 0);
            }
            formLayout.setLayoutParams(formLayoutParams);
        });
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keyboardUnregistrar != null) keyboardUnregistrar.unregister();
        EventBus.getDefault().unregister(this);
        magicPacketSender = null;
        disposables = destroyRx(disposables);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedValue codedValue) {
        handleEventBus(codedValue);
    }

    /**
     * Resolves an id from its resource name. getIdentifier returns 0 when no id has that name.
     */
    private <T extends View> T findMacField(int at) {
        int id = getResources().getIdentifier("txt_mac_address_" + at, "id", getPackageName());

        return findViewById(id);
    }

    /**
     * Both buttons share the on/off look, but only addButton's enabled state changes.
     */
    final void updateSendButton() {
        if (ipValid && macComplete) {
            sendEnabled = true;
            addButton.setBackground(getDrawable(R.drawable.rounded_rectangle_rectangle_5));
            cancelButton.setBackground(getDrawable(R.drawable.rounded_rectangle_rectangle_5));
        } else {
            sendEnabled = false;
            addButton.setBackground(getDrawable(R.drawable.rounded_rectangle_rectangle_5_off));
            cancelButton.setBackground(getDrawable(R.drawable.rounded_rectangle_rectangle_5_off));
        }
        addButton.setEnabled(sendEnabled);
    }

    /**
     * Joins the boxes in order with five colons. For example, AA, BB, CC, DD, EE and FF give
     * "AA:BB:CC:DD:EE:FF". Empty boxes leave empty parts, and parseMacAddress later rejects them
     * through either the count check or parseInt.
     */
    final String getMacAddress() {
        String macAddress = "";
        for (int i = 0; i < 6; i++) {
            macAddress += i < 5 ? macFields[i].getText() + ":" : macFields[i].getText();
        }
        return macAddress;
    }

    @Override
    protected void onResume() {
        super.onResume();

        View v = getCurrentFocus();
        // Posts WakeOnLanRunnable with a 500 ms delay, only when the keyboard was last reported
        // visible and some view holds focus.
        if(keyboardVisible && v != null)  v.postDelayed(new WakeOnLanRunnable(this), 500);
    }

    @Override
    protected void onViewFocused(View view) {
        super.onViewFocused(view);
        // The two buttons get a focus effect, while the IP field and the MAC fields drop any
        // effect.
        switch (view.getId()) {
            case R.id.btnAddButtonLayoutWidth:
            case R.id.buttonCancel:
                effectFocus(view, 2, 26);
                break;
            case R.id.etInputMacAddress:
            case R.id.txt_mac_address_1:
            case R.id.txt_mac_address_2:
            case R.id.txt_mac_address_3:
            case R.id.txt_mac_address_4:
            case R.id.txt_mac_address_5:
            case R.id.txt_mac_address_6:
                clearFocusEffect();
                break;
        }
    }

    /**
     * Hides the soft keyboard for whichever view still holds focus once the activity stops. With
     * no focused view, nothing is done.
     */
    @Override
    protected void onStop() {
        super.onStop();
        View currentFocusView = getCurrentFocus();
        if (currentFocusView != null) {
            DeviceUtils.hideKeyboard(mContext, currentFocusView);
        }
    }


    /**
     * Holds only constants. wolPort 9 is the UDP discard port commonly used for Wake-on-LAN.
     */
    public static class MagicPacketSender {
        public final int wolPort = 9;
        private final int macByteCount = 6;
        public final String logTag = "WakeOnLAN";

        /**
         * Splits on colons and needs exactly six parts. Each part is read in base 16 and cast to
         * byte, which keeps the low eight bits, so "FF" is stored as -1, the bit pattern 0xFF.
         * Non-hex parts, including empty ones, become an IllegalArgumentException.
         */
        private byte[] parseMacAddress(String macAddress) {
            byte[] bytes = new byte[macByteCount];
            String[] hex = macAddress.split(":");

            if (hex.length != macByteCount) {
                throw new IllegalArgumentException("Invalid MAC address.");
            }

            try {
                for (int i = 0; i < macByteCount; i++) {
                    bytes[i] = (byte) Integer.parseInt(hex[i], 16);
                }
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Invalid hex digit in MAC address.");
            }
            return bytes;
        }

        public boolean sendMagicPacket(String macStr, String ipStr) {
            try {
                byte[] macBytes = parseMacAddress(macStr);

                // A magic packet is six 0xFF bytes followed by sixteen copies of the MAC, giving 6
                // + 16 * 6 = 102 bytes.
                byte[] bytes = new byte[macByteCount + (16 * macBytes.length)];
                for (int i = 0; i < macByteCount; i++) {
                    bytes[i] = (byte) 0xff;
                }
                // Copies start at offsets 6, 12, ..., 96, and the last one ends exactly at byte
                // 102.
                for (int i = macByteCount; i < bytes.length; i += macBytes.length) {
                    System.arraycopy(macBytes, 0, bytes, i, macBytes.length);
                }
                Logger.logDebugMessage(logTag, "PublicIP: " + ipStr);
                Logger.logDebugMessage(logTag, "MacAddress: " + macStr);
                Logger.logDebugMessage(logTag, "MacByte: " + bytes);

                // getByName accepts either a dotted address or a host name, and the string is
                // trimmed first. Any failure here ends up in the catch below.
                InetAddress address = InetAddress.getByName(ipStr.trim());
                DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address, wolPort);
                // try-with-resources closes the socket after the send, whether it succeeds or
                // throws.
                try (DatagramSocket socket = new DatagramSocket()) {
                    socket.send(packet);
                }
                return true;
            } catch (Exception ex) {
                Logger.logErrorMessage(logTag + ex.toString());
                return false;
            }
        }
    }
}
