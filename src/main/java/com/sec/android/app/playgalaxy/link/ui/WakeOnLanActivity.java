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
 * Takes a target address in g and a MAC address in six boxes h, one per byte, then sends a
 * Wake-on-LAN packet.
 */
public class WakeOnLanActivity extends LinkBaseActivity {

    private final String TAG = "WakeOnLanActivity";
    EditText g;
    EditText[] h;
    RelativeLayout a;
    private RelativeLayout b, c, d, e, f;
    CompositeDisposable j;
    /**
     * b() enables the add button a (m) only when both l and k are true.
     */
    boolean k = false, l = false, m = false;
    private MarginLayoutParams n;
    LinearLayout o;
    private Unregistrar p;
    /**
     * Holds the last value passed to the KeyboardVisibilityEvent listener. Click and focus handlers
     * hide the keyboard only while it is true, then clear it.
     */
    protected boolean q;



    WakeOnLanActivity.MagicPacketSender i = null;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            // Enter in g moves focus to the first MAC box and skips g's default handling.
            case KeyEvent.KEYCODE_ENTER: {
                if (getCurrentFocus() == g) {
                    h[0].requestFocus();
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

        EventBus.getDefault().register(this);
        j = new CompositeDisposable();

        mContext = this;

        g = findViewById(R.id.etInputMacAddress);
        g.setSingleLine();
        g.requestFocus();


        // Every non-empty insert must trim to exactly one hex character, so multi-character pastes
        // are dropped whole. Deletions (end == start) always pass. Returning "" rejects the input;
        // null keeps it.
        final InputFilter filterMac = (source, start, end, dest, dstart, dend) -> {

            if (end > start) {
                if (!source.toString().trim().matches("[a-fA-F0-9]")) {
                    return "";
                }
            }
            return null;
        };
        // Checks the whole text as it would be after the edit. It allows up to four dot-separated
        // groups of 1–3 digits, each at most 255, with a trailing dot so typing can go on.
        // "192.168." passes; "192.168.300" and "1.2.3.4.5" are rejected. split drops the trailing
        // empty group, so valueOf never sees "".
        final InputFilter filterIp = (source, start, end, dest, dstart, dend) -> {

            if (end > start) {
                String destTxt = dest.toString();
                String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) +
                        destTxt.substring(dend);
                if (!resultingTxt.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
                    return "";
                } else {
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
        g.setFilters(new InputFilter[]{
                filterIp
        });

        g.addTextChangedListener(new MacTextWatcher(this));

        g.setOnKeyListener(new NavigationKeyListener(this));

        c = findViewById(R.id.includeOptionKeyboardWidth);
        f = findViewById(R.id.includeOptionLayoutWidth);

        n = (MarginLayoutParams) f.getLayoutParams();
        // Margins start at zero; the keyboard callback shifts them and puts them back to zero.
        n.setMargins(0, 0, 0, 0);
        f.setLayoutParams(n);

        f.setOnClickListener(view -> {
            // && binds before ||. With g focused, the keyboard is hidden whatever q is; with an h
            // box focused, only when q is true.
            if (getCurrentFocus() == g || Arrays.asList(h).contains(getCurrentFocus()) && q == true) {
                DeviceUtils.hideKeyboard(mContext, getCurrentFocus());
                q = false;
            }
        });

        d = findViewById(R.id.rlMacAddressLayoutWidth);
        h = new EditText[6];
        for (int i = 0; i < 6; i++) {
            // Index i maps to id name "txt_mac_address_" + (i + 1), so the boxes are 1..6 in the
            // layout.
            h[i] = (EditText) c(i + 1);
        }

        for (int i = 0; i < 6; i++) {
            h[i].setFilters(new InputFilter[]{
                    filterMac
            });
            h[i].setOnClickListener(new WakeClickListener(this));

            h[i].setOnKeyListener(new PinDigitKeyListener(this, i));
            h[i].addTextChangedListener(new PinDigitTextWatcher(this, i));
        }

        a = findViewById(R.id.btnAddButtonLayoutWidth);
        e = findViewById(R.id.btnCancelButtonLayoutWidth);

        // Starts disabled, since m stays false until b() sees both l and k set.
        a.setEnabled(m);

        b = findViewById(R.id.rlWakeOnLanKeyboard);
        b.setOnClickListener(view -> {
            if (q == true) {
                DeviceUtils.hideKeyboard(mContext, view);
                q = false;
            }
        });
        o = b.findViewById(R.id.buttonCancel);
        o.setOnKeyListener(new UpKeyFocusListener(this));
        o.setOnClickListener(new CancelClickListener(this));
        o.setOnFocusChangeListener((view, b) -> {
            if (b && q) {
                DeviceUtils.hideKeyboard(WakeOnLanActivity.this, view);
                q = false;
            }
        });

        ((TextView) b.findViewById(R.id.title)).setText(R.string.string_wake_on_lan);

        i = new WakeOnLanActivity.MagicPacketSender();
        c.setOnClickListener(new WakeOnLanFocusListener(this));
        d.setOnClickListener(new WakeOnLanButtonClickListener(this));
        a.setOnClickListener(new WakeOnLanClickListener(this));

        p = KeyboardVisibilityEvent.registerEventListener(WakeOnLanActivity.this, visible -> {
            q = visible;
            Logger.logDebugMessage("virtual_keypad", "Keyboard Use turn " + visible);
            if (visible) {
                b.setBackgroundColor(Color.parseColor("#0a44a1"));
                // The focused field picks the shift: g lowers the bottom margin by 90dp; an h box
                // sets the top to -10dp and lowers the bottom by 100dp. Other focus changes only
                // the background colour.
                if (getCurrentFocus() == g) {
                    n.setMargins(n.leftMargin, n.topMargin, n.rightMargin,
                            n.bottomMargin - DeviceUtils.dpToPx(WakeOnLanActivity.this, 90.0f));
                } else if (Arrays.asList(h).contains(getCurrentFocus())) {
                    n.setMargins(n.leftMargin,
                            -DeviceUtils.dpToPx(WakeOnLanActivity.this, 10.0f), n.rightMargin,
                            n.bottomMargin - DeviceUtils.dpToPx(WakeOnLanActivity.this, 100.0f));
                }
            } else {
                b.setBackgroundColor(0);
                n.setMargins(0, 0, 0, 0);
            }
            f.setLayoutParams(n);
        });
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (p != null) p.unregister();
        // Matches the register in onCreate.
        EventBus.getDefault().unregister(this);
        i = null;
        j = destroyRx(j);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedValue codedValue) {
        handleEventBus(codedValue);
    }

    private <T extends View> T c(int at) {
        int id = getResources().getIdentifier("txt_mac_address_" + at, "id", getPackageName());

        return findViewById(id);
    }

    /**
     * Both buttons share the on/off look, but only a's enabled state changes.
     */
    final void b() {
        if (l && k) {
            m = true;
            a.setBackground(getDrawable(R.drawable.rounded_rectangle_rectangle_5));
            e.setBackground(getDrawable(R.drawable.rounded_rectangle_rectangle_5));
        } else {
            m = false;
            a.setBackground(getDrawable(R.drawable.rounded_rectangle_rectangle_5_off));
            e.setBackground(getDrawable(R.drawable.rounded_rectangle_rectangle_5_off));
        }
        a.setEnabled(m);
    }

    /**
     * Joins the six boxes with ":", for example "00:1A:2B:3C:4D:5E". An empty middle box leaves an
     * empty group that parseInt rejects. An empty last box is dropped by split, giving five
     * groups. Either way, sendMagicPacket returns false.
     */
    final String a() {
        String macAddress = "";
        for (int i = 0; i < 6; i++) {
            macAddress += i < 5 ? h[i].getText() + ":" : h[i].getText();
        }
        return macAddress;
    }

    @Override
    protected void onResume() {
        super.onResume();

        View v = getCurrentFocus();
        if(q && v != null)  v.postDelayed(new WakeOnLanRunnable(this), 500);
    }

    @Override
    protected void onViewFocused(View view) {
        super.onViewFocused(view);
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
                // Text fields get no focus highlight.
                clearFocusEffect();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        View currentFocusView = getCurrentFocus();
        // getCurrentFocus() returns null when nothing has focus.
        if (currentFocusView != null) {
            DeviceUtils.hideKeyboard(mContext, currentFocusView);
        }
    }


    /**
     * Builds the Wake-on-LAN magic packet: six 0xFF bytes followed by the MAC repeated 16 times,
     * sent over UDP to port 9.
     */
    public static class MagicPacketSender {
        public final int wolPort = 9;
        private final int macByteCount = 6;
        public final String logTag = "WakeOnLAN";

        private byte[] parseMacAddress(String macAddress) {
            byte[] bytes = new byte[macByteCount];
            // The address needs exactly six colon-separated hex groups. Any other count, or a
            // non-hex group, throws IllegalArgumentException, which sendMagicPacket turns into
            // false.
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

                // 6 + 16 × 6 = 102 bytes.
                byte[] bytes = new byte[macByteCount + (16 * macBytes.length)];
                for (int i = 0; i < macByteCount; i++) {
                    bytes[i] = (byte) 0xff;
                }
                // Starts after the 0xFF header and steps 6 bytes at a time, writing 16 copies.
                for (int i = macByteCount; i < bytes.length; i += macBytes.length) {
                    System.arraycopy(macBytes, 0, bytes, i, macBytes.length);
                }
                Logger.logDebugMessage(logTag, "PublicIP: " + ipStr);
                Logger.logDebugMessage(logTag, "MacAddress: " + macStr);
                Logger.logDebugMessage(logTag, "MacByte: " + bytes);

                // ipStr may be a literal address or a hostname. Any failure here or while sending
                // is logged and reported as false.
                InetAddress address = InetAddress.getByName(ipStr.trim());
                DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address, wolPort);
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
