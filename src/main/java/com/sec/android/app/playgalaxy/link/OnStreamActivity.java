package com.sec.android.app.playgalaxy.link;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import com.sec.android.app.playgalaxy.link.api.ClientGLSurface;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.manager.ControllerManager;
import com.sec.android.app.playgalaxy.link.manager.keymap.ControllerInputMapper;
import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.model.InputDeviceInfo;
import com.sec.android.app.playgalaxy.link.ui.LinkBaseActivity;
import com.sec.android.app.playgalaxy.link.ui.callback.ItemFocusListener;
import com.sec.android.app.playgalaxy.link.ui.callback.JsonActionListener;
import com.sec.android.app.playgalaxy.link.ui.fragment.BaseFragment;
import com.sec.android.app.playgalaxy.link.ui.fragment.SettingOnStreamFragment;
import com.sec.android.app.playgalaxy.link.ui.fragment.StreamingMenuFragment;
import com.sec.android.app.playgalaxy.link.ui.fragment.keypad.KeypadArrangeFragment;
import com.sec.android.app.playgalaxy.link.ui.fragment.keypad.StreamingKeypadFragment;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;
import com.sec.android.app.playgalaxy.link.util.RemoteLogger;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnStreamActivity extends LinkBaseActivity implements JsonActionListener, ItemFocusListener,
        View.OnCapturedPointerListener, BaseFragment.FragmentCallback {

    private final String TAG = "OnStreamActivity";
    private boolean isOpenGame;
    private String gameID;
    private String gameName;
    ClientGLSurface surface;
    int mobileHeight, mobileWidth, pcHeight, pcWidth, scaleMouseRelative;
    private float pointerX = 0, pointerY = 0;
    float dX = 0, dY = 0, lastDownX = 0, lastDownY = 0;
    float pictureOffsetX = 0, pictureOffsetY = 0, offsetX2 = Float.MAX_VALUE, offsetY2 = Float.MAX_VALUE;
    float oldMouseDownX = Float.MAX_VALUE, oldMouseDownY = Float.MAX_VALUE;
    float trackpadScale = 1;
    boolean touchUp = false, mouseUp = true, trippleClick = false, ignoreNextMouse = false, doubleClickCheck = false;
    int mouseCount = 0;
    private boolean isShowMenuStreaming = true;
    private boolean isBackPress = false;
    boolean isShowRequest;
    boolean acceptShowVirtualKeypad = true;
    boolean isShowVirtualKeypad;
    int currentNumberController = 1;
    private boolean isMoveSettingOption;

    private final int NEXT = 0, PREVIOUS = 1;
    private int sortType;
    private View selectedView;
    private boolean isVibration;
    private boolean isSoundOn;
    private int positionPointer;
    private boolean isShowVirtualPopup;
    private ImageView btnMenu;
    RelativeLayout layoutStream;
    private ImageView imgBlur;
    private View layoutBlur;
    private StreamingKeypadFragment keypadFragment;
    private boolean isStreaming = true;
    private LinearLayout llStream;
    private ScaleGestureDetector mScaleGestureDetector;
    private int width, height;
    private Vibrator mVibrator;
    private AudioManager mAudioManager;
    int virtualKeypadIndex;

    /**
     * Closes the streaming session when the activity stays in background until the timer runs out.
     */
    private static final class BackgroundTimer extends CountDownTimer {

        private WeakReference<OnStreamActivity> activityRef;

        public BackgroundTimer(OnStreamActivity activity, long millisInFuture) {
            super(millisInFuture, 1000);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Logger.logDebugMessage("BackgroundTimer", "onTick " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            Logger.logDebugMessage("BackgroundTimer", "onFinish");
            activityRef.get().closeStreaming();
        }
    }

    private CountDownTimer mCountDownTimer;
    private void handleOpenResult(String content) {

        try {
            JSONObject response = new JSONObject(content);
            Logger.logDebugMessage("NTT", "game on stream list = " + response.toString());
            int flag = response.getInt("FLAG");
            sortType = response.getInt("SORTTYPE");
            JSONArray param = response.getJSONArray("PARAM");

            if ((flag & 0x20) > 0) {
                int result = param.getJSONObject(0).getInt("RESULT");

                Logger.logDebugMessage("OnStreamActivity", "Open game result: " + result);

                if (result == -1) {
                    PopupAlertHandler.showPopupAlert(this, this, PopupAlertHandler.PopupType.MESSAGE, PopupAlertHandler.AlertCode.GAME_OPEN_NONE, null);
                } else if (result == 0) {
                    PopupAlertHandler.showPopupAlert(this, this, PopupAlertHandler.PopupType.MESSAGE, PopupAlertHandler.AlertCode.GAME_OPEN_FAIL, null);
                } else if (result == 1) {
                    Logger.logDebugMessage("OnStreamActivity", "GAME_OPEN_SUCCESS");
                    isOpenGame = true;
                    setController();
                } else if (result == 2) {
                    PopupAlertHandler.showPopupAlert(this, this, PopupAlertHandler.PopupType.MESSAGE, PopupAlertHandler.AlertCode.GAME_OPEN_NOTEXISTED, null);
                }
            }
        } catch (JSONException e) {
            Logger.logErrorStack(e);
        }
    }

    @SuppressLint({"ResourceAsColor", "ClickableViewAccessibility"})
    private void initLayoutParsec() {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        surface = findViewById(R.id.parsec_gl_surface);
        surface.setParsec(parsecIns);
        surface.setVisibility(View.VISIBLE);
        surface.setFocusable(true);
        surface.requestFocus();
        surface.setNextFocusUpId(2131361855);
        LinearLayout linearLayout = findViewById(R.id.ll_virtual_keyboard);
        surface.initRenderer();
        reloadSetting();
        openGame(gameID);
        fragmentVirtualKeypad = findViewById(R.id.fragment_virtual_keypad);
        imgBlur = findViewById(R.id.img_bg_menu);
        layoutBlur = findViewById(R.id.layout_bg_menu);
        btnMenu = findViewById(R.id.tb_back_streaming);
        layoutStream = findViewById(R.id.layout_stream);
        layoutStream.getViewTreeObserver().addOnGlobalLayoutListener(new StreamLayoutListener(this));
        layoutStream.setOnGenericMotionListener(new StreamGenericMotionListener(this));
        surface.setOnTouchListener(new StreamTouchListener(this));
        btnMenu.setOnClickListener(v -> backFromStreaming());
    }

    private void backFromStreaming() {
        isPressBtnMenu = true;
        surface.setFocusable(false);
        remove(fragmentVirtualKeypad);
        clearFocusEffect();
        goToStreamingMenu();
        remove(btnMenu);
    }

    private boolean isPressBtnMenu;
    FrameLayout fragmentVirtualKeypad;

    private void sendCloseGameMsg() {
        try {
            JSONObject message = new JSONObject();
            int flag = 64;
            message.put("FLAG", flag);
            JSONObject item = new JSONObject();
            item.put("NAME", gameName);
            item.put("GAMEID", gameID);
            JSONArray array = new JSONArray();
            array.put(item);
            message.put("PARAM", array);
            message.put("SORTTYPE", this.sortType);
            RemoteLogger.sendLog("close game msg = " + message.toString());
            Logger.logDebugMessage("OnStreamActivity", "close game msg = " + message.toString());
            coreNativeIns.SendPacketData(600, "\u0003" + message.toString(), message.toString().length() + 2);
        } catch (JSONException e) {
            Logger.logWarning("error", e);
        }
    }

    private final String STREAMING_MENU_TAG = "streaming menu";

    private void goToStreamingMenu() {
        disableBehindLayout(llStream, false);
        Fragment fragment = new StreamingMenuFragment(this);
        Bundle bundle = new Bundle();
        bundle.putBoolean("initiative", true);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.root_fragment, fragment, STREAMING_MENU_TAG);
        transaction.addToBackStack(StreamingMenuFragment.class.getSimpleName());
        transaction.commitAllowingStateLoss();
    }


    private void pauseAudio() {
        coreNativeIns.setPlayAudio(false);
    }

    private void playAudio() {
        coreNativeIns.setPlayAudio(true);
    }

    private void closeStreaming() {
        DeviceUtils.isDisconnected = true;
        stopStreaming();
        mApp.getCoreNative().disconnect();
    }

    private boolean sendGamePadJoystickData(MotionEvent event) {

        int deviceId = event.getDeviceId();
        if (DeviceUtils.isControllerSource(event.getSource())) {
            ControllerInputMapper keyMapper = keyMappers.get(deviceId);
            if (keyMapper != null) {
                float[] values = keyMapper.toDefaultAxisValues(event);
                ///for log
                Logger.logDebug("dpad: " + values[4] + " " + values[5]);
                coreNativeIns.sendJoyStickAndDpad(event.getDeviceId(), values[4], values[5], values[0], values[1], values[2], values[3], values[6], values[7]);

                String logAxis = "Send axis values"
                        + " x(" + values[0] + ") "
                        + " y(" + values[1] + ") "
                        + " z(" + values[2] + ") "
                        + " rz(" + values[3] + ") "
                        + " hx(" + values[4] + ") "
                        + " hy(" + values[5] + ") "
                        + " g(" + values[6] + ") "
                        + " b(" + values[7] + ") ";
                Logger.logDebugMessage("OnStreamActivity", logAxis);

            } else {
                float x = event.getAxisValue(MotionEvent.AXIS_X);
                float y = event.getAxisValue(MotionEvent.AXIS_Y);
                float z = event.getAxisValue(MotionEvent.AXIS_Z);
                float rz = event.getAxisValue(MotionEvent.AXIS_RZ);

                float g = event.getAxisValue(MotionEvent.AXIS_GAS);
                float b = event.getAxisValue(MotionEvent.AXIS_BRAKE);

                float hx = event.getAxisValue(MotionEvent.AXIS_HAT_X);
                float hy = event.getAxisValue(MotionEvent.AXIS_HAT_Y);

                ///for log
                Logger.logDebug("dpad: " + hx + " "+ hy);
                coreNativeIns.sendJoyStickAndDpad(event.getDeviceId(), hx, hy, x, y, z, rz, g, b);

                ///for log
                Logger.logDebug("joystick: "+x + " " + y + " " + z + " " + rz + " " + g + " " + b);

                String logAxis = "Send non-converted axis values"
                        + " x(" + x + ") "
                        + " y(" + y + ") "
                        + " z(" + z + ") "
                        + " rz(" + rz + ") "
                        + " hx(" + hx + ") "
                        + " hy(" + hy + ") "
                        + " g(" + g + ") "
                        + " b(" + b + ") ";
                Logger.logDebugMessage("OnStreamActivity", logAxis);
            }
            return true;
        }
        return false;
    }

    private void setBgRetention(int backgroundRetention) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mCountDownTimer = new BackgroundTimer(this, backgroundRetention * 60000L);
    }

    private void setController() {
        int[] controllerIds = DeviceUtils.findControllerIds();
        virtualKeypadIndex = DeviceUtils.getVirtualKeypadIndex(mContext);
        if (controllerIds.length == 0) {
            if (PreferenceHelper.getBoolean(mContext, "streaming_virtual_keypad", true)) {
                showVirtualKeypad(controllerIds, virtualKeypadIndex);
            } else {
                if (currentNumberController > 0) {
                    currentNumberController = 0;
                    if (!isShowRequest) {
                        showRequestVirtualKeypadDialog(controllerIds);
                    }
                } else {
                    currentNumberController = 0;
                    if (acceptShowVirtualKeypad) {
                        showVirtualKeypad(controllerIds, virtualKeypadIndex);
                    }
                }
            }
        } else {
            currentNumberController = controllerIds.length;
            coreNativeIns.sendUpdateController(controllerIds, controllerIds.length, oldIds, true);
            oldIds = new int[controllerIds.length];
            System.arraycopy(controllerIds, 0, oldIds, 0, controllerIds.length);
            remove(fragmentVirtualKeypad);
            isShowVirtualKeypad = false;
        }
    }

    final void handleVirtualKeypadIfHaveNoController(int[] controllerIds) {
        if (controllerIds.length == 0) {
            Runnable runnable;
            if (PreferenceHelper.getBoolean(mContext, "streaming_virtual_keypad", true)) {
                virtualKeypadIndex = DeviceUtils.getVirtualKeypadIndex(mContext);
                Logger.logDebugMessage("OnStreamActivity", "auto virtual keypad ON virtualKeypadIndex = " + virtualKeypadIndex);
                if (virtualKeypadIndex == 1) {
                    virtualKeypadIndex = 0;
                    PreferenceHelper.putObject(getApplicationContext(), "virtual keypad name selected",
                            DeviceUtils.getResourceName(2131755010, mContext));
                    Logger.logDebugMessage("virtual_keypad", "disconnect bluetooth or usb: change virtual keypad from Not Used to Default Settings Values");
                }
                runnable = () -> {
                    if (mRequestVirtualKeypadDialog == null && !isShowVirtualKeypad) {
                        showVirtualKeypad(controllerIds, virtualKeypadIndex);
                    }
                };
            } else {
                Logger.logDebug("auto virtual keypad OFF");
                runnable = () -> {
                    currentNumberController = 0;
                    if (!isShowRequest && !isShowVirtualKeypad) {
                        showRequestVirtualKeypadDialog(controllerIds);
                    }
                };
            }
            runOnUiThread(runnable);
        }
    }

    private void sendUpdateControllerVirtualKeypad() {
        int[] controllerIds = DeviceUtils.findControllerIds();
        currentNumberController = controllerIds.length;
        virtualKeypadIndex = DeviceUtils.getVirtualKeypadIndex(mContext);
        if (virtualKeypadIndex != 1) {
            // the virtual keypad takes id 1 in front of the real controllers
            int[] idsWithKeypad = new int[controllerIds.length + 1];
            idsWithKeypad[0] = 1;
            System.arraycopy(controllerIds, 0, idsWithKeypad, 1, controllerIds.length);
            coreNativeIns.sendUpdateController(idsWithKeypad, idsWithKeypad.length, oldIds, true);
            oldIds = new int[idsWithKeypad.length];
            System.arraycopy(idsWithKeypad, 0, oldIds, 0, idsWithKeypad.length);
        } else {
            coreNativeIns.sendUpdateController(controllerIds, controllerIds.length, oldIds, true);
            oldIds = new int[controllerIds.length];
            System.arraycopy(controllerIds, 0, oldIds, 0, controllerIds.length);
        }
    }

    private void showRequestVirtualKeypadDialog(int[] controllerIds) {
        isShowRequest = true;
        Logger.logDebugMessage("virtual_keypad", "open requested virtual keypad popup");
        mRequestVirtualKeypadDialog = PopupAlertHandler.showPopupAlert(this,
                new VirtualKeypadCallback(this, controllerIds), PopupAlertHandler.PopupType.CONFIRM,
                PopupAlertHandler.AlertCode.REQUEST_VIRTUAL_KEYPAD_CODE, null);
    }

    final void showVirtualKeypad(int[] controllerIds, int keypadIndex) {
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            Logger.logDebugMessage("OnStreamActivity", "getSupportFragmentManager().getBackStackEntryCount() != 0");
            return;
        }
        if (keypadIndex != 1) {
            disableBehindLayout(llStream, false);
            isShowVirtualKeypad = true;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            keypadFragment = StreamingKeypadFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("virtual keypad selected", keypadIndex);
            bundle.putIntArray("old_list", oldIds);
            keypadFragment.setArguments(bundle);
            transaction.replace(R.id.fragment_virtual_keypad, keypadFragment);
            transaction.commitAllowingStateLoss();
        } else {
            keypadFragment = null;
            coreNativeIns.sendUpdateController(controllerIds, controllerIds.length, oldIds, true);
            oldIds = new int[controllerIds.length];
            System.arraycopy(controllerIds, 0, oldIds, 0, controllerIds.length);
            remove(fragmentVirtualKeypad);
            isShowVirtualKeypad = false;
        }
    }


    int[] oldIds;

    private float standardizedValue(float value) {
        if (value < 0) {
            return 0;
        } else if (value > 1) {
            return 1;
        }
        return value;
    }

    Dialog mRequestVirtualKeypadDialog;

    private boolean isMouseRelativeMode;
    private boolean isMouseMode;

    int prevMouseButtonState, currMouseButtonState;

    void updateMouseButtonState(MotionEvent event) {
        prevMouseButtonState = currMouseButtonState;
        currMouseButtonState = event.getButtonState();
    }

    /**
     * Returns the mouse button that changed between the previous and the current button state.
     */
    private int getDefinedMouseKeyCode(boolean isPress) {
        if (!isPress) return MotionEvent.BUTTON_PRIMARY;
        int keyCode;
        int state = prevMouseButtonState ^ currMouseButtonState;
        if ((state & MotionEvent.BUTTON_PRIMARY) > 0)
            keyCode = MotionEvent.BUTTON_PRIMARY;
        else if ((state & MotionEvent.BUTTON_SECONDARY) > 0)
            keyCode = MotionEvent.BUTTON_SECONDARY;
        else keyCode = currMouseButtonState;
        return keyCode;
    }

    /**
     * Returns the Parsec mouse button that changed between the previous and the current button state.
     */
    private int getParsecMouseKeyCode(boolean isPress) {
        if (!isPress) return parsecIns.MOUSE_L;
        int keyCode;
        int state = prevMouseButtonState ^ currMouseButtonState;
        if ((state & MotionEvent.BUTTON_PRIMARY) > 0)
            keyCode = parsecIns.MOUSE_L;
        else if ((state & MotionEvent.BUTTON_SECONDARY) > 0)
            keyCode = parsecIns.MOUSE_R;
        else if ((state & MotionEvent.BUTTON_TERTIARY) > 0)
            keyCode = parsecIns.MOUSE_M;
        else if ((state & MotionEvent.BUTTON_BACK) > 0)
            keyCode = parsecIns.MOUSE_X1;
        else if ((state & MotionEvent.BUTTON_FORWARD) > 0)
            keyCode = parsecIns.MOUSE_X2;
        else keyCode = currMouseButtonState;
        return keyCode;
    }

    private void openGame(String gameId) {
        try {
            JSONObject mainObject = new JSONObject();
            int flag = 32;
            mainObject.put("FLAG", flag);
            JSONObject object = new JSONObject();
            object.put("NAME", "");
            object.put("GAMEID", gameId);
            JSONArray jArray = new JSONArray();
            jArray.put(object);
            mainObject.put("PARAM", jArray);
            coreNativeIns.SendPacketData(600, "\u0003" + mainObject.toString(), mainObject.toString().length() + 2);
        } catch (JSONException e) {
            Logger.logWarning("error", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_stream);
        EventBus.getDefault().register(this);
        gameID = getIntent().getStringExtra("GAMEID");
        gameName = getIntent().getStringExtra("NAME");
        sortType = getIntent().getIntExtra("SORTTYPE", 0);
        initLayoutParsec();
        disableBehindLayout(layoutStream, false);
        setShowMenuStreaming();
        mDisposables.add(io.reactivex.Completable.fromAction(this::loadGamePadKeyMappers)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(() -> { }, e -> Logger.logErrorMessage(String.valueOf(e))));
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    final io.reactivex.disposables.CompositeDisposable mDisposables = new io.reactivex.disposables.CompositeDisposable();

    final boolean checkHeadPhone(Intent intent) {
        try {
            BluetoothDevice device = (BluetoothDevice) intent.getExtras().get(BluetoothDevice.EXTRA_DEVICE);
            if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO) {
                return true;
            }
        } catch (Exception e) {
            Logger.logErrorStack(e);
        }
        return false;
    }

    final void loadGamePadKeyMappers() {
        for (InputDeviceInfo info : ControllerManager.getGamepads(mContext).getDevices()) {
            ControllerInputMapper mapper = new ControllerInputMapper(getApplicationContext(), info);
            // The table is read on the main thread, so it is filled there.
            runOnUiThread(() -> keyMappers.put(info.getId(), mapper));
        }
    }

    private final BroadcastReceiver mReceiver = new UsbBluetoothReceiver(this);

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(mReceiver, intentFilter);
    }

    private final SparseArray<ControllerInputMapper> keyMappers = new SparseArray<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventsMain(CodedValue event) {
        switch (event.getCode()) {
            case 3: // open game result
                handleOpenResult((String) event.getValue());
                break;
            case 8:
                mApp.getCoreNative().disconnect();
                Logger.logDebugMessage(TAG, "EB_CONNECTION_DISCONNECTED");
                DeviceUtils.sendConnectionError(this, this, (int) event.getValue());
                hideKeyboard();
                break;

            case 22:
                try {
                    JSONObject jsonObject = new JSONObject((String) event.getValue());
                    Logger.logDebugMessage(TAG, "EB_RECV_PCSETTINGS: " + event.getValue());
                    int mouseState = jsonObject.getInt("MOUSEFLAG");
                    pcWidth = jsonObject.getInt("WIDTH");
                    pcHeight = jsonObject.getInt("HEIGHT");
                    scaleMouseRelative = mobileWidth / pcWidth;

                    if (mouseState == 0) {
                        setMouseMode(true);
                    } else {
                        setMouseMode(false);
                    }
                    calculateScreenSize(mobileWidth, mobileHeight, pcWidth, pcHeight);
                } catch (JSONException e) {
                    Logger.logErrorStack(e);
                }
                break;
            case 10:
                mApp.getCoreNative().disconnect();
                Logger.logDebugMessage(TAG, "EB_APP_CLOSED");
                PopupAlertHandler.showPopupAlert(this, this, PopupAlertHandler.PopupType.MESSAGE, PopupAlertHandler.AlertCode.EB_APP_CLOSED, null);
                hideKeyboard();
                break;
            case 9:
                mApp.getCoreNative().disconnect();
                Logger.logDebugMessage(TAG, "EB_USER_DISCONNECTED");
                PopupAlertHandler.showPopupAlert(this, this, PopupAlertHandler.PopupType.MESSAGE, PopupAlertHandler.AlertCode.EB_USER_DISCONNECTED, null);
                hideKeyboard();
                break;
            case 19:
                try {
                    JSONObject obj = new JSONObject((String) event.getValue());
                    PopupAlertHandler.showPopupAlert(this, this, PopupAlertHandler.PopupType.MESSAGE, PopupAlertHandler.AlertCode.EB_NOTI_NETWORK_QUALITY, obj);
                    hideKeyboard();
                } catch (JSONException e) {
                    Logger.logErrorStack(e);
                }
                break;
            case 11:
                mApp.getCoreNative().disconnect();
                try {
                    Logger.logDebugMessage(TAG, "EB_CONNECTION_REPLACED");
                    DeviceUtils.isDisconnected = true;
                    JSONObject obj = new JSONObject((String) event.getValue());
                    PopupAlertHandler.showPopupAlert(this, this, PopupAlertHandler.PopupType.MESSAGE, PopupAlertHandler.AlertCode.EB_CONNECTION_REPLACED, obj);
                    hideKeyboard();
                } catch (JSONException e) {
                    Logger.logErrorStack(e);
                }
                break;
        }
    }

    public ImageView getImgBlur() {
        return imgBlur;
    }

    private void hideKeyboard() {
        final StreamingMenuFragment streamingMenuFragment = (StreamingMenuFragment) getSupportFragmentManager().findFragmentByTag(STREAMING_MENU_TAG);
        if (streamingMenuFragment != null && streamingMenuFragment.isVisible()) {
            streamingMenuFragment.hideKeypadInput();
        } else {
            View focusedView = getCurrentFocus();
            if (focusedView != null) {
                Logger.logInfo("Hide keyboard");
                DeviceUtils.hideKeyboard(this, focusedView);
            } else {
                EventBus.getDefault().post(new CodedValue<>(23));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvents(CodedValue event) {
        switch (event.getCode()) {
            case 5:
                Logger.logVerbose("EB_VIBRATION = " + event.getValue());
                startVibrate();
                break;
            case 14:
                virtualKeypadIndex = (int) event.getValue();
                break;
            case 27:
                Logger.logVerboseMessage(TAG, "cancel retention timer if it is running after new session opening app");
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    closeStreaming();
                }
                break;
        }
    }

    private void startVibrate() {
        if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            return;
        }

        if (isVibration) {
            if (mVibrator == null) mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (PreferenceHelper.getBoolean(mContext, "vibration_setting", false)) {
                mVibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        }
    }

    public void closeSettings() {
        Logger.logDebug("onStream closeSetting");
        effectFocus(null, 0f, 0f);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        if (isShowVirtualPopup) {
            EventBus.getDefault().post(new CodedValue<>(25));
            isShowVirtualPopup = false;
            return;
        }

        int size = getSupportFragmentManager().getBackStackEntryCount();
        if (size == 0) {
            backFromStreaming();
        } else {
            String previousFragmentName = getSupportFragmentManager().getBackStackEntryAt(size - 1).getName();

            if (previousFragmentName != null) {
                if (previousFragmentName.equals(StreamingMenuFragment.class.getSimpleName())) {
                    remove(layoutBlur);
                    if (isShowMenuStreaming) {
                        show(btnMenu);
                    } else {
                        remove(btnMenu);
                    }
                    DeviceUtils.hideKeyboard(getApplicationContext(), btnMenu);
                    super.onBackPressed();
                    setController();
                    DeviceUtils.requestFocusSafely(btnMenu);
                    effectFocus(null, 0f, 0f);
                } else if (previousFragmentName.equals(KeypadArrangeFragment.class.getSimpleName())) {
                    EventBus.getDefault().post(new CodedValue<>(13));
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    private void setShowMenuStreaming() {
        Logger.logDebug("set show menu streaming");
        if (PreferenceHelper.getBoolean(this, "streaming_btn_setting", true)) {
            show(btnMenu);
            isShowMenuStreaming = true;
            Logger.logDebug("set show menu streaming true");
        } else {
            remove(btnMenu);
            isShowMenuStreaming = false;
            Logger.logDebug("set show menu streaming false");
        }
    }

    boolean isTouchMoved(float downX, float downY, float eventX, float eventY, int width, int height) {
        double offsetX = Math.abs(downX - eventX) / width;
        double offsetY = Math.abs(downY - eventY) / height;
        return !(offsetX <= 0.01) || !(offsetY <= 0.01);
    }

    private long startClickTime = 0;

    public boolean onSurfaceTouch(View v, MotionEvent event, boolean isHome) {
        Logger.logDebugMessage("virtual_keypad", "on touch screen out-home " + event.getSource() + " " + event.getAction() + " " + isHome);
        updateMouseButtonState(event);
        if (isShowVirtualPopup()) {
            isShowVirtualPopup = false;
            EventBus.getDefault().post(new CodedValue<>(18));
        }
        int size = getSupportFragmentManager().getBackStackEntryCount();
        if (size != 0) {
            String previousFragmentName = getSupportFragmentManager().getBackStackEntryAt(size - 1).getName();
            if (StreamingMenuFragment.class.getSimpleName().equals(previousFragmentName)) {
                StreamingMenuFragment fragment = (StreamingMenuFragment) getSupportFragmentManager().findFragmentByTag(STREAMING_MENU_TAG);
                if (fragment != null) {
                    fragment.setKeypadVisible(false);
                }
            } else {
                return false;
            }
        }

        boolean isMouseFilter = isStreaming && (event.getSource() == InputDevice.SOURCE_MOUSE
            || event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE
            || event.getSource() == (InputDevice.SOURCE_MOUSE | InputDevice.SOURCE_TOUCHSCREEN));

        if (positionPointer == 0 || isMouseFilter) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            Logger.logDebugMessage("touch", x + " " + y);
            boolean isPress = (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN);

            if (isPress) {
                long clickTime = System.currentTimeMillis();
                boolean doubleClick = DeviceUtils.isTapGesture(clickTime - startClickTime, oldMouseDownX, oldMouseDownY, x, y, width, height);
                Logger.logDebugMessage(TAG, "Check mouse doubleclick Parsec " + doubleClick + " " + (clickTime - startClickTime) + " "
                    + oldMouseDownX + " " + oldMouseDownY + " " + x + " " + y + " w = " + width + " h = " + height);
                startClickTime = clickTime;

                int keyCode = getParsecMouseKeyCode(isMouseFilter);
                if (event.isFromSource(InputDevice.SOURCE_TOUCHSCREEN) && keypadFragment != null && isHome) {
                    Logger.logDebugMessage(TAG, "Mouse right down");
                    keyCode = parsecIns.MOUSE_R;
                    hasMouseRight = true;
                }
                if (doubleClick) parsecIns.clientSendMouseMotion(false, oldMouseDownX, oldMouseDownY);
                else parsecIns.clientSendMouseMotion(false, x, y);
                parsecIns.clientSendMouseButton(keyCode, isPress);
                oldMouseDownX = x;
                oldMouseDownY = y;
                return true;
            } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_2_UP)) {
                parsecIns.clientSendMouseMotion(false, x, y);
                if (hasMouseRight) {
                    parsecIns.clientSendMouseButton(parsecIns.MOUSE_R, isPress);
                    hasMouseRight = false;
                    Logger.logDebugMessage(TAG, "Mouse right up");
                } else parsecIns.clientSendMouseButton(getParsecMouseKeyCode(isMouseFilter), isPress);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                parsecIns.clientSendMouseMotion(false, x, y);
                return true;
            }
        }
        return false;
    }

    private boolean hasMouseRight;

    private void calculateScreenSize(int width, int height, int pcWidth, int pcHeight) {
        this.width = width;
        this.height = height;
        // keep the PC aspect ratio and center the picture inside the mobile screen
        if (width * pcHeight > height * pcWidth) {
            int scaledWidth = height * pcWidth / pcHeight;
            pictureOffsetX = (width - scaledWidth) / 2f;
            this.width = scaledWidth;
            pictureOffsetY = 0;
        } else {
            int scaledHeight = width * pcHeight / pcWidth;
            pictureOffsetY = (height - scaledHeight) / 2f;
            this.height = scaledHeight;
            pictureOffsetX = 0;
        }
        Logger.logDebug("calculateScreenSize: " + width + " " + height + " " + pcWidth + " " + pcHeight + " " + pictureOffsetX + " " + pictureOffsetY);

    }

    private boolean isBackToStreamButtonDisable;

    @Override
    protected void onViewFocused(View v) {
        super.onViewFocused(v);
        StreamingMenuFragment fragment = (StreamingMenuFragment) getSupportFragmentManager().findFragmentByTag(STREAMING_MENU_TAG);
        switch (v.getId()) {
            case 2131361849:
            case 2131361850:
            case 2131361868:
            case 2131361872:
            case 2131361903:
                if (fragment != null) {
                    Logger.logDebugMessage("OnStreamActivity", "is open menu streaming focus");
                    if (DeviceUtils.hasSingleExternalInput()) {
                        effectFocus(v, 0, 30);
                    }
                } else {
                    Logger.logDebugMessage("OnStreamActivity", "is open menu streaming false focus");
                    clearFocusEffect();
                }
                break;

            case 2131361879:
            case 2131361880:
                isBackToStreamButtonDisable = false;
            case 2131361854:
                if (isBackToStreamButtonDisable) {
                    return;
                }
            case 2131361855:
            case 2131361856:
            case 2131361881:
            case 2131361916:
            case 2131362187:
            case 2131362360:
            case 2131362363:
            case 2131362369:
            case 2131362545:
            case 2131362546:
            case 2131362547:
            case 2131362584:
                effectFocus(v, 0, 24);
                break;
        }
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        return applyGenericMotionEvent(ev) || super.dispatchGenericMotionEvent(ev);
    }

    public boolean applyGenericMotionEvent(MotionEvent ev) {
        Logger.logDebugMessage("virtual_keypad", "genericMotionEvent caught");
        SettingOnStreamFragment settingOnStreamFragment = (SettingOnStreamFragment)
            getSupportFragmentManager().findFragmentByTag(SettingOnStreamFragment.class.getSimpleName());
        if (settingOnStreamFragment != null && settingOnStreamFragment.isVisible()) {
            settingOnStreamFragment.getView().dispatchGenericMotionEvent(ev);
        }
        StreamingMenuFragment streamingMenuFragment = (StreamingMenuFragment) getSupportFragmentManager().findFragmentByTag(STREAMING_MENU_TAG);

        if (streamingMenuFragment == null) {
           InputDevice thisDevice = InputDevice.getDevice(ev.getDeviceId());
           if (thisDevice == null) return false;
           int action = ev.getAction();
           if (action == MotionEvent.ACTION_SCROLL) {
               final float y = ev.getAxisValue(MotionEvent.AXIS_VSCROLL, 0);
               final float x = ev.getAxisValue(MotionEvent.AXIS_HSCROLL, 0);
               parsecIns.clientSendMouseWheel(x, y);
               return true;
           } else if (action == MotionEvent.ACTION_HOVER_MOVE) {
               pointerX = standardizedValue((ev.getX(0) - pictureOffsetX) / width);
               pointerY = standardizedValue((ev.getY(0) - pictureOffsetY) / height);
               parsecIns.clientSendMouseMotion(false, ev.getX(), ev.getY());
               return true;
           } else {
               sendGamePadJoystickData(ev);
               return true;
           }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        isMoveSettingOption = false;
        Logger.logDebugMessage("virtual_keypad", "dispatchKeyEvent caught " + isMouseRelativeMode + " " + mApp.getConnectionState() + " " + keyEvent.getSource() + " " + keyCode);

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return super.dispatchKeyEvent(keyEvent);
        }

        handleSettingOptions(keyEvent);
        if (isMoveSettingOption) return true;

        InputDevice thisDevice = InputDevice.getDevice(keyEvent.getDeviceId());
        if (thisDevice == null) {
            Logger.logErrorPair("virtual_keypad", "device null");
            return false;
        }
        int deviceID = thisDevice.getId(), deviceSources = thisDevice.getSources(), action = keyEvent.getAction();
        StreamingMenuFragment streamingMenuFragment = (StreamingMenuFragment) getSupportFragmentManager().findFragmentByTag(STREAMING_MENU_TAG);
        if (streamingMenuFragment == null) {
            if ((keyEvent.getSource() & InputDevice.SOURCE_MOUSE) == 0 &&
                (keyEvent.getSource() & InputDevice.SOURCE_MOUSE_RELATIVE) == 0 && keyCode == KeyEvent.KEYCODE_BACK) {
                if (!isBackPress) {
                    Logger.logDebugMessage("virtual_keypad", "press back button");
                    isBackPress = true;
                    onBackPressed();
                } else {
                    isBackPress = false;
                }
                return true;
            }
            if (DeviceUtils.isControllerSource(keyEvent.getSource()) && DeviceUtils.isGamepadKeyCode(keyCode)) {
                Logger.logDebugMessage("OnStreamActivity", "dispatchKeyEvent: button " + keyCode + " " + action);
                ControllerInputMapper keyMapper = keyMappers.get(keyEvent.getDeviceId());
                if (keyMapper != null) {
                    coreNativeIns.sendButton(deviceID, keyMapper.convertKeyCode(keyCode), action);
                    Logger.logDebugMessage("OnStreamActivity", "Send converted gamepad keycode " + keyMapper.convertKeyCode(keyCode) + " from pressed keycode " + keyCode);
                } else {
                    coreNativeIns.sendButton(deviceID, keyCode, action);
                }
                return true;
            }
            if ((keyEvent.getSource() & InputDevice.SOURCE_MOUSE) != 0 ||
                (keyEvent.getSource() & InputDevice.SOURCE_MOUSE_RELATIVE) != 0) {
                if (isMouseRelativeMode) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (action == KeyEvent.ACTION_DOWN || action == KeyEvent.ACTION_UP)
                        parsecIns.clientSendMouseButton(parsecIns.MOUSE_R, keyEvent.getAction() == KeyEvent.ACTION_DOWN);
                }
                return true;
            }
            if (DeviceUtils.isKeyboardSource(deviceSources, thisDevice.getKeyboardType()) && !DeviceUtils.isMouseSource(deviceSources, thisDevice.getName())) {

                Logger.logDebugMessage("virtual_keypad", "send keyboard keycode " + keyCode + " when streaming");
                ControllerInputMapper keyMapper = keyMappers.get(keyEvent.getDeviceId());
                if (keyMapper != null) {
                    coreNativeIns.sendKeyBoard(keyMapper.convertKeyCode(keyCode), action);
                    Logger.logDebugMessage("OnStreamActivity", "Send converted keyboard keycode " + keyMapper.convertKeyCode(keyCode) + " from pressed keycode " + keyCode);
                } else {
                    coreNativeIns.sendKeyBoard(keyCode, action);
                }
                return true;
            }
        } else {
            if (streamingMenuFragment.isKeyboardShown()) {
                if (DeviceUtils.isKeyboardSource(deviceSources, thisDevice.getKeyboardType())
                    && !DeviceUtils.isMouseSource(deviceSources, thisDevice.getName())
                    && !DeviceUtils.isJoystickSource(deviceSources)) {
                    Logger.logDebugMessage("virtual_keypad", "send keyboard keycode " + keyCode + " when opening keyboard use");
                    ControllerInputMapper keyMapper = keyMappers.get(keyEvent.getDeviceId());
                    if (keyMapper != null) {
                        coreNativeIns.sendKeyBoard(keyMapper.convertKeyCode(keyCode), action);
                        Logger.logDebugMessage(TAG, "Send converted keyboard keycode " + keyMapper.convertKeyCode(keyCode) + " from pressed keycode " + keyCode);
                    } else {
                        coreNativeIns.sendKeyBoard(keyCode, action);
                        if (action == KeyEvent.ACTION_UP) {
                            streamingMenuFragment.setKeypadVisible(true);
                            streamingMenuFragment.onVirtualKeyPressed(keyCode, keyEvent);
                        }
                    }
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    public void setDataFromArranging(View selectedView, ScaleGestureDetector mScaleGestureDetector) {
        this.selectedView = selectedView;
        this.mScaleGestureDetector = mScaleGestureDetector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.logDebugMessage("virtual_keypad", "onTouchEvent");
        int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();
        if (fragmentCount == 0) {
            return true;
        } else {
            String topFragment = getSupportFragmentManager().getBackStackEntryAt(fragmentCount - 1).getName();
            if (event.getPointerCount() > 1 && KeypadArrangeFragment.class.getSimpleName().equals(topFragment)) {
                if (selectedView != null) {
                    Logger.logDebugMessage("virtual_keypad", "not null");
                    return mScaleGestureDetector.onTouchEvent(event);
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.logDebugMessage(TAG, "onWindowFocusChanged()" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    public void disableFocusBackToStreamButton() {
        isBackToStreamButtonDisable = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logWarnMessage(TAG, "onDestroy onstream");
        parsecIns.clientGLDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        EventBus.getDefault().unregister(this);
        mAudioManager = null;
        mVibrator = null;
        pauseAudio();
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logDebug("onResume");
        isBackPress = false;
        reloadSetting();
        if (isOpenGame) {
            setController();
        }
        if (isStreaming && mCountDownTimer != null) mCountDownTimer.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logDebug("onPause");
        DeviceUtils.hideKeyboard(this,btnMenu);
        pauseAudio();

        setBgRetention(PreferenceHelper.getInt(this, "bg_retention_setting", 15));
        if (isStreaming) {
            if (mCountDownTimer != null) mCountDownTimer.start();
        }
    }

    public void showVirtualPopup(boolean showVirtualPopup) {
        isShowVirtualPopup = showVirtualPopup;
    }

    public boolean isShowVirtualPopup() {
        return isShowVirtualPopup;
    }

    @Override
    public void FragmentToActivity(int code, BaseFragment baseFragment) {
        Logger.logDebugMessage(TAG, "code = " + code);
    }

    @Override
    public void doneAction(JSONObject jsonObject, PopupAlertHandler.AlertCode alertCode) {
        switch (alertCode) {
            case EB_CONNECTION_DISCONNECTED:
            case CONNECTION_ERROR:
            case EB_USER_DISCONNECTED:
            case EB_APP_CLOSED:
            case EB_CONNECTION_REPLACED:
                DeviceUtils.isDisconnected = true;
            case EXIT_STREAM_CODE:
                stopStreaming();
                break;
            default:
                break;
        }
    }

    @Override
    public void cancelAction(JSONObject jsonObject, PopupAlertHandler.AlertCode code) {
        Logger.logDebug("content = " + jsonObject);
    }

    public void stopStreaming() {
        isStreaming = false;
        sendCloseGameMsg();
        EventBus.getDefault().post(new CodedValue<>(26));
        finish();
    }

    @Override
    public void itemChangeFocus(View viewFocus) {
        effectFocus(viewFocus, 0, 24);
    }

    private void handleSettingOptions(KeyEvent keyEvent) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SettingOnStreamFragment.class.getSimpleName());
        if (fragment instanceof SettingOnStreamFragment && fragment.isVisible()) {
            Logger.logDebugMessage("OnStreamActivity", "key code = " + keyEvent.getKeyCode());
            SettingOnStreamFragment settingOnStreamFragment = (SettingOnStreamFragment) fragment;
            View view = getCurrentFocus();
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                if (view != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    settingOnStreamFragment.onSwitchChanged(view.getId(), NEXT);
                }
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                int direction = NEXT;
                isMoveSettingOption = true;
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)
                    direction = PREVIOUS;
                if (view != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    settingOnStreamFragment.onSwitchChanged(view.getId(), direction);
                }
            }
        }
    }

    /**
     * Reloads the sound, vibration and pointer settings from the preferences.
     */
    public void reloadSetting() {
        isSoundOn = PreferenceHelper.getBoolean(mContext, "sound_setting", true);
        if (isSoundOn) {
            playAudio();
        } else {
            pauseAudio();
        }

        isVibration = PreferenceHelper.getBoolean(mContext, "vibration_setting", false);
        positionPointer = PreferenceHelper.getBoolean(mContext, "pointer_movement", false) ? 1 : 0;
        Logger.logDebug(isVibration ? "Start vibration" : "Stop vibration");
    }

    public int getVirtualKeypadIndex() {
        return virtualKeypadIndex;
    }

    public void setVisibleVirtualKeypad() {
        if (virtualKeypadIndex != 1) {
            show(fragmentVirtualKeypad);
        }
    }

    public void showLayoutBlur() {
        show(layoutBlur);
    }

    public void hideLayoutBlur() {
        remove(layoutBlur);
    }

    public ClientGLSurface getSurfaceView() {
        return surface;
    }

    public void setShowingMenu(boolean showMenuStreaming) {
        isShowMenuStreaming = showMenuStreaming;
    }

    public void setStreamingMode(boolean streaming) {
        isStreaming = streaming;
    }

    @Override
    public void updateController(boolean isDeviceAdded) {
        super.updateController(isDeviceAdded);
        Logger.logDebugMessage("Xbox", "isDeviceAdded = " + isDeviceAdded);
        if (!isDeviceAdded) {
            handleVirtualKeypadIfHaveNoController(DeviceUtils.findControllerIds());
        }
    }

    @Override
    public boolean onCapturedPointer(View view, MotionEvent event) {
        int action = event.getActionMasked();
        float relX = event.getX(0) / mobileWidth, relY = event.getY(0) / mobileHeight;
        if (event.getActionMasked() == MotionEvent.ACTION_HOVER_MOVE ||
            event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            parsecIns.clientSendMouseMotion(true, relX * pcWidth, relY * pcHeight);
        } else if (event.getActionMasked() == MotionEvent.ACTION_SCROLL) {
            final float y = event.getAxisValue(MotionEvent.AXIS_VSCROLL, 0);
            final float x = event.getAxisValue(MotionEvent.AXIS_HSCROLL, 0);
            parsecIns.clientSendMouseWheel(x, y);
        } else if (event.getActionMasked() == MotionEvent.ACTION_BUTTON_PRESS ||
            event.getActionMasked() == MotionEvent.ACTION_BUTTON_RELEASE) {
            if (event.getActionMasked() == MotionEvent.ACTION_BUTTON_PRESS)
                action = MotionEvent.ACTION_DOWN;
            else if (event.getActionMasked() == MotionEvent.ACTION_BUTTON_RELEASE)
                action = MotionEvent.ACTION_UP;

            if (event.getActionButton() == MotionEvent.BUTTON_PRIMARY) {
                parsecIns.clientSendMouseButton(parsecIns.MOUSE_L, action == MotionEvent.ACTION_DOWN);
            } else if (event.getActionButton() == MotionEvent.BUTTON_SECONDARY) {
                parsecIns.clientSendMouseButton(parsecIns.MOUSE_R, action == MotionEvent.ACTION_DOWN);
            }
        } else {
            return false;
        }
        return true;
    }

    public void setMouseMode(boolean isMouseRelative) {
        isMouseRelativeMode = isMouseRelative;
        if (isMouseRelative) {
            surface.requestPointerCapture();
            surface.setOnCapturedPointerListener(this);
        } else {
            surface.releasePointerCapture();
            surface.setOnCapturedPointerListener(null);
        }
    }
}
