package com.sec.android.app.playgalaxy.link;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;

import com.sec.android.app.playgalaxy.link.api.ApiClient;
import com.sec.android.app.playgalaxy.link.api.ApiInterface;
import com.sec.android.app.playgalaxy.link.api.parsec.ParsecPayload;
import com.sec.android.app.playgalaxy.link.api.parsec.ParsecRestApi;
import com.sec.android.app.playgalaxy.link.api.parsec.ParsecRestInterface;
import com.sec.android.app.playgalaxy.link.databinding.MainLayoutBinding;
import com.sec.android.app.playgalaxy.link.manager.DatabaseHelper;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.model.ControllerProfile;
import com.sec.android.app.playgalaxy.link.model.Language;
import com.sec.android.app.playgalaxy.link.model2.NoticeData;
import com.sec.android.app.playgalaxy.link.room.pc.PcEntity;
import com.sec.android.app.playgalaxy.link.service.KeepAliveService;
import com.sec.android.app.playgalaxy.link.ui.ConnectedControllerActivity;
import com.sec.android.app.playgalaxy.link.ui.LinkBaseActivity;
import com.sec.android.app.playgalaxy.link.ui.NetworkTestActivity;
import com.sec.android.app.playgalaxy.link.ui.adapter.PcListAdapter;
import com.sec.android.app.playgalaxy.link.ui.callback.ItemFocusListener;
import com.sec.android.app.playgalaxy.link.ui.callback.JsonActionListener;
import com.sec.android.app.playgalaxy.link.ui.callback.PositionChangeListener;
import com.sec.android.app.playgalaxy.link.ui.callback.PositionSelectListener;
import com.sec.android.app.playgalaxy.link.ui.callback2.ScrollStateListener;
import com.sec.android.app.playgalaxy.link.ui.fragment.BaseFragment;
import com.sec.android.app.playgalaxy.link.ui.holder.PcViewHolder;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;
import com.sec.android.app.playgalaxy.link.ui.widget.RightSpacingDecoration;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;
import com.sec.android.app.playgalaxy.link.util.RemoteLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends LinkBaseActivity implements View.OnClickListener, BaseFragment.FragmentCallback, JsonActionListener, ItemFocusListener, PositionSelectListener, PositionChangeListener {
    private static final int FRAME_COUNT = 60;
    private static final int MAX_DISPLAY_ITEMS = 3;
    private static final String PREF_FIRST_LAUNCH = "first_main";
    private static final long RENAME_ANIM_DELAY = 200L;
    private static final long RENAME_TRANSITION_DELAY = 1500L;
    private static final long SCAN_COMPLETE_DELAY = 5000L;
    private static final long SCAN_RETRY_DELAY = 500L;
    private static final long SCAN_RETRY_EXTENDED_DELAY = 2500L;
    boolean isWaitingServer;
    private AnimationDrawable loadingAnimation;
    private com.badoo.mobile.util.WeakHandler delayedHandler;
    private com.badoo.mobile.util.WeakHandler wifiHandler;
    public ObservableField<Integer> wifiIconRes = new ObservableField<>();
    public ObservableField<Integer> bluetoothIconRes = new ObservableField<>();
    private TextView controllerCountText;
    List<NoticeData> noticeList;
    private ApiInterface apiService;
    private HashMap<String, String> languageMap;
    private MainLayoutBinding binding;
    CopyOnWriteArrayList<ControllerProfile> pcList = null;
    private List<PcEntity> dbPcList = null;
    private ControllerProfile selectedPc;
    private boolean isFragmentShown = false;
    private RelativeLayout mainContainer;
    private FrameLayout renameContainer;
    String sessionId;
    private RelativeLayout connectingLayout;
    private LinearLayout loadingLayout;
    boolean isConnecting = false;
    private LinearLayout settingsButton;
    private RelativeLayout controllerButton;
    private RelativeLayout emptyPcView;
    private LinearLayout pcLeftButton;
    private RelativeLayout clearNameButton;
    private LinearLayout searchButton;
    private ImageView helpImage;
    private ImageView noticeBadge;
    private ImageView newNoticeIcon;
    private TextView subtitleText;
    private LinearLayout scanButton;
    private RecyclerView pcRecyclerView;
    private EditText pcNameEdit;
    private RelativeLayout confirmNameButton;
    private TextView confirmText;
    private ImageView backImage;
    private ImageView loadingImage;
    private TextView scanningText;

    private NetworkStateReceiver networkReceiver;
    private Runnable scanRunnable = () -> {
        if (DeviceUtils.isWifiEnabled(mContext)) {
            restartScan();
        }
    };
    private Runnable wifiRunnable = () -> {
        boolean wifiOff;
        if (DeviceUtils.isWifiEnabled(mContext)) {
            wifiIconRes.set(2131230887);
            wifiOff = false;
        } else {
            wifiIconRes.set(2131230886);
            wifiOff = true;
        }
        isWifiOff = wifiOff;
    };
    int selectedIndex;
    private WeakReference<ViewGroupOverlay> overlayRef;
    private String[] dialogButtons;
    private boolean isNoticeRead;
    private Dialog loadingDialog;
    private Dialog replaceDialog;
    ConnectionTimer connectionTimer;
    private boolean isNoNetworkShown;
    private ParsecRestInterface restInterface;
    private io.reactivex.disposables.CompositeDisposable rxDisposables;
    private boolean isResumed;

    private PcListAdapter pcAdapter;
    private ScrollStateListener itemListener;
    private boolean isRenaming;
    private Dialog confirmDialog;
    private boolean isWifiOff;
    private int lastClickedIndex = 0;
    private boolean isPendingConnect = false;
    private boolean isFirstScan = false;
    private String peerId;
    private boolean isAutoSession = true;
    private boolean isRefreshing = false;
    private int pcIndex;
    private boolean isBackgrounded = false;
    private long lastClickTime = 0L;
    private View focusedView;
    private Language currentLanguage;
    private int retryCount = 0;
    private boolean isScanEnabled = true;
    private boolean isListUpdated;
    private final String TAG = "MainActivity";
    private final String usaCountryCode = "USA";
    private final String korCountryCode = "KOR";
    private final String enLanguageCode = "en";
    private final String koLanguageCode = "ko";
    boolean isSessionRetried = false;
    public boolean isListDirty = false;
    private CopyOnWriteArrayList<ControllerProfile> pendingPcList = new CopyOnWriteArrayList<>();
    private final RenameTextWatcher renameWatcher = new RenameTextWatcher(this);


    @Override
    public void FragmentToActivity(int index, BaseFragment fragment) {
        if (index == 0) {
            mainContainer.setVisibility(View.VISIBLE);
            hideRenameFragment();
        } else if (1 == index) {
            mainContainer.setVisibility(View.INVISIBLE);
            showFragment(fragment);
        }
    }

    private void bindViews() {
        mainContainer = findViewById(R.id.container_main);
        renameContainer = findViewById(R.id.container_rename);
        pcNameEdit = findViewById(R.id.edit_pc_name);
        clearNameButton = findViewById(R.id.button_clear_name);
        confirmNameButton = findViewById(R.id.button_get_name);
        confirmText = findViewById(R.id.text_rename);
        subtitleText = findViewById(R.id.text_choose);
        pcRecyclerView = findViewById(R.id.recycler_pc);
        emptyPcView = findViewById(R.id.layout_empty_pc);
        controllerButton = findViewById(R.id.button_controllers);
        settingsButton = findViewById(R.id.button_settings);
        settingsButton.setNextFocusUpId(2131362262);
        pcLeftButton = findViewById(R.id.button_pc_left);
        searchButton = findViewById(R.id.button_search_pc);
        loadingLayout = findViewById(R.id.layout_connecting);
        loadingImage = findViewById(R.id.image_loading);
        connectingLayout = findViewById(R.id.layout_pc_connecting);
        helpImage = findViewById(R.id.image_help);
        scanButton = findViewById(R.id.button_scan_pc);
        backImage = findViewById(R.id.image_back_pc);
        controllerCountText = findViewById(R.id.text_controller);
        noticeBadge = findViewById(R.id.image_noti_badge);
        newNoticeIcon = findViewById(R.id.image_new_ic);
    }


    private void refreshUi() {
        resetWifiCheck();
        updateBluetoothIcon();
        updateControllerCount();
    }

    private void setListeners() {
        settingsButton.setOnClickListener(this);
        controllerButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        searchButton.post(() -> DeviceUtils.requestFocusSafely(searchButton));
    }

    private void connectToPc() {
        if (sessionId == null || peerId == null) {
            Logger.logDebug("Something null: mSessionId: " + (sessionId == null ? "null" : "set") + "   mPeerId: " + peerId);
            return;
        }
        if (!isConnecting) {
            isConnecting = true;
            rxDisposables.add(Observable.fromCallable(() -> startParsecConnect(sessionId, selectedPc.getPeerId())).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(connectionResult -> {
                if (connectionResult != 0) {
                    showConnectFailure();
                    DeviceUtils.sendConnectionError(this, MainActivity.this, connectionResult);
                }
            }));
        }
    }

    private void scanForPcs() {
        Logger.logDebugMessage(TAG, "scan PC Main: ");
        setControlsEnabled(false);
        isConnecting = false;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (!DeviceUtils.isNetworkAvailable(this)) {
            Logger.logDebugMessage(TAG, "checkDataAllowConnection = false");
            hide(noticeBadge);
            resetConnectingUi();
            show(emptyPcView);
            hide(pcRecyclerView);
            delayedHandler.postDelayed(MainActivity.this::showNoNetworkMessage, RENAME_TRANSITION_DELAY);
            return;
        }
        setVisibleNoticeBadge();
        delayedHandler.removeCallbacksAndMessages(null);
        delayedHandler.postDelayed(MainActivity.this::updatePcListView, SCAN_COMPLETE_DELAY);
        pcList.clear();
        pendingPcList.clear();
        pcAdapter.notifyDataSetChanged();
        pcRecyclerView.scrollToPosition(0);

        if (isAutoSession) {
            fetchSession(false);
        }

        for (int i = 0; i < dbPcList.size(); i++) {
            PcEntity entry = dbPcList.get(i);
            if (!entry.isPaired()) {
                pcList.add(new ControllerProfile(entry.getNamePC(), "", entry.getPcId(), entry.getMacAddress(), ""));
            } else if (isAutoSession) {
                pcList.add(new ControllerProfile(entry.getNamePC(), "", entry.getMacAddress(), entry.getIpAddress(), entry.isPaired()));
            }
        }

        hide(pcRecyclerView);
        hide(emptyPcView);
    }

    private void submitPcName() {
        String inputName = pcNameEdit.getText().toString();
        if (TextUtils.isEmpty(inputName) || TextUtils.isEmpty(inputName.trim())) {
            Logger.logDebug("PC name is null");
            return;
        }
        if (isPcNameTaken(inputName)) {
            DeviceUtils.showToast(mContext, R.string.pc_exist);
            return;
        }
        if (!renameSelectedPc(inputName)) {
            return;
        }
        clearFocusEffect();
        DeviceUtils.hideKeyboard(mContext, pcNameEdit);
        delayedHandler.postDelayed(this::showPcListAfterRename, 1000L);
    }
    private void sendDeviceInfo() {
        String androidId = PreferenceHelper.getObject(this, "device_androidid", String.class);
        String accountEmail = getAccountEmail();
        String pincode = DeviceUtils.sha256Hex(DeviceUtils.sha256Hex(accountEmail));
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("DEVICENAME", Build.MODEL);
            deviceInfo.put("IMEI", androidId);
            deviceInfo.put("PINCODE", pincode);
        } catch (JSONException e) {
            Logger.logErrorStack(e);
        }
        Logger.logDebugMessage(TAG, "Send device info to PC");
        coreNativeIns.SendPacketData(600, "\u0001" + deviceInfo.toString(), deviceInfo.toString().length() + 2);
    }

    private void focusSelectedPc() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }

        if (isRenaming) {
            return;
        }

        if (pcRecyclerView.getAdapter() != null) {
            int position = pcRecyclerView.getAdapter().getItemCount() > MAX_DISPLAY_ITEMS ?
                    selectedIndex + 1 : selectedIndex;

            if (pcRecyclerView.findViewHolderForAdapterPosition(position) != null) {
                pcRecyclerView.findViewHolderForAdapterPosition(position).itemView.requestFocus();
            }
        }
    }

    private void showNoNetworkMessage() {
        if (isNoNetworkShown) {
            return;
        }

        if (isResumed) {
            isNoNetworkShown = true;
            PopupAlertHandler.showPopupAlert(mContext, this, PopupAlertHandler.PopupType.MESSAGE, PopupAlertHandler.AlertCode.NO_NETWORK_EXIST, null);
        }
    }

    private void sortPcList() {
        pcList.sort(new PcComparator());
    }

    private void startKeepAliveService() {
        Intent intent = new Intent(getApplicationContext(), KeepAliveService.class);
        startService(intent);
    }

    private void onPcListLoaded() {
        if (isBackgrounded) {
            resetFocusState(true);
            return;
        }
        if (DeviceUtils.isNetworkAvailable(this)) {
            if (pcList.size() == 1 && pcList.get(0).getMode() == 0) {
                pcIndex = 0;
                selectedPc = pcList.get(pcIndex);
                connectionTimer.startConnectionTimer();
                connectToPc();
            } else if (isPendingConnect) {
                pcIndex = lastClickedIndex;
                selectedPc = pcList.get(pcIndex);
                connectionTimer.startConnectionTimer();
                connectToPc();
                isPendingConnect = false;
            }
        } else {
            resetFocusState(true);
            if (isPendingConnect) {
                DeviceUtils.showToast(this, R.string.no_network_exist);
            }
        }

    }

    private void mergeScannedPcs() {
        // Mark every listed PC as unreachable, then bring back the ones found in this scan.
        for (ControllerProfile profile : pcList) {
            profile.setMode(1);
        }
        for (ControllerProfile pendingProfile : pendingPcList) {
            int dbIndex = DeviceUtils.indexOfMatchingEntry(dbPcList, pendingProfile);
            if (dbIndex != -1) {
                pendingProfile.setName(dbPcList.get(dbIndex).getNamePC());
            }
            int pcIndex = DeviceUtils.indexOfPeer(pcList, pendingProfile);
            if (pcIndex != -1) {
                ControllerProfile profile = pcList.get(pcIndex);
                profile.setMode(0);
                profile.setIpAddress(pendingProfile.getIpAddress());
                profile.setPort(pendingProfile.getPort());
                profile.setExtra(pendingProfile.getExtra());
                profile.setSessionId(pendingProfile.getSessionId());
                profile.setEnabled(pendingProfile.isEnabled());
                profile.setPcId(pendingProfile.getPcId());
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
                if (null != confirmDialog) {
                    confirmDialog.dismiss();
                }
            } else {
                pcList.add(pendingProfile);
            }
        }
        runOnUiThread(() -> pcAdapter.notifyDataSetChanged());
    }

    private void updatePcListView() {
        Logger.logDebugMessage(TAG, "updateListScanPC");
        isListDirty = true;
        isListUpdated = true;
        resetConnectingUi();
        mainContainer.setEnabled(true);
        if (pcList.size() > 0) {
            show(pcRecyclerView);
            hide(emptyPcView);
            Logger.logInfo("Sort here");
            sortPcList();
            pcAdapter.notifyDataSetChanged();
        } else {
            Logger.logVerboseMessage(TAG, "PC List null");
            show(emptyPcView);
            hide(pcRecyclerView);
        }
    }

    private void updateControllerCount() {
        Logger.logDebugMessage(TAG, "updateNumberController: " + DeviceUtils.findControllerIds().length);
        int count = DeviceUtils.findControllerIds().length;
        if (count > 1) {
            controllerButton.setVisibility(View.VISIBLE);
            controllerCountText.setText("" + count);
            controllerButton.setBackground(getDrawable(R.drawable.image_controller));
            controllerButton.setClickable(true);
            controllerButton.setFocusable(true);
        } else if (count == 1) {
            controllerButton.setVisibility(View.VISIBLE);
            controllerCountText.setText("" + count);
            controllerButton.setBackground(getDrawable(R.drawable.image_controller));
            controllerButton.setClickable(true);
            controllerButton.setFocusable(true);
        } else {
            controllerButton.setBackground(getDrawable(R.drawable.image_none_controller));
            controllerButton.setClickable(false);
            controllerButton.setFocusable(false);
            controllerButton.setVisibility(View.GONE);
            controllerCountText.setText("" + count);
            EventBus.getDefault().post(new CodedValue<>(16));
            if (!DeviceUtils.hasSingleExternalInput()) {
                clearFocusEffect();
            }
        }
    }

    private void updateBluetoothIcon() {
        if (DeviceUtils.isBluetoothEnabled()) {
            bluetoothIconRes.set(R.drawable.ic_ble_on);
        } else {
            bluetoothIconRes.set(R.drawable.ic_ble_off);
        }
    }

    private void resetWifiCheck() {
        isListDirty = false;
        long delay = isWifiOff ? SCAN_RETRY_EXTENDED_DELAY : SCAN_RETRY_DELAY;
        wifiHandler.removeCallbacks(wifiRunnable);
        wifiHandler.postDelayed(wifiRunnable, delay);
    }

    public static void setImageResourceById(ImageView view, int resId) {
        view.setImageResource(resId);
    }

    private static final class PcComparator implements Comparator<ControllerProfile> {
        @Override
        public int compare(ControllerProfile pc1, ControllerProfile pc2) {
            if (pc1.getMode() == pc2.getMode()) {
                return 0;
            }

            return pc1.getMode() > pc2.getMode() ? 1 : -1;
        }

        public PcComparator() {
            Logger.logDebug("SortPC");
        }
    }

    private void addScannedPc(ControllerProfile profile) {
        if (profile.getPeerId() == null || profile.getPeerId().isEmpty()) {
            return;
        }
        int existingIndex = DeviceUtils.indexOfPc(pendingPcList, profile);
        if (existingIndex < 0) {
            pendingPcList.add(profile);
        }
        mergeScannedPcs();
    }

    private void showFragment(BaseFragment fragment) {
        renameContainer.setVisibility(View.VISIBLE);
        mainContainer.setVisibility(View.GONE);
        isFragmentShown = true;
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container_rename, fragment);
            transaction.commit();
        }
    }

    private void resetFocusState(boolean enabled) {
        setControlsEnabled(enabled);
        clearFocusEffect();
    }

    void setPcItemsEnabled(boolean enabled) {
        Logger.logDebug("PC Adater size :" + pcRecyclerView.getAdapter().getItemCount());

        for (int i = 0; i < pcRecyclerView.getAdapter().getItemCount(); i++) {
            if (pcRecyclerView.findViewHolderForAdapterPosition(i) != null) {
                pcRecyclerView.findViewHolderForAdapterPosition(i).itemView.setEnabled(enabled);

                if (pcRecyclerView.getAdapter().getItemCount() > MAX_DISPLAY_ITEMS && i > 0 || pcRecyclerView.getAdapter().getItemCount() < MAX_DISPLAY_ITEMS) {
                    ((PcViewHolder) pcRecyclerView.findViewHolderForAdapterPosition(i)).focusContainer.setClickable(enabled);
                }
            }
        }
    }

    synchronized void fetchSession(boolean forceRefresh) {
        Logger.logDebugMessage("Parsec sessionID:", "isWaitFromServer = " + isWaitingServer);
        if(isWaitingServer) {
            return;
        }
        sessionId = PreferenceHelper.getString(mContext, "session_id_key", null);
        String sessionEmail = PreferenceHelper.getObject(mContext, "email_sessionid", String.class);
        String accountEmail = getAccountEmail();

        Logger.logDebug("Parsec sessionID: "+ (sessionId != null) +", "+ sessionEmail +", "+ accountEmail);

        if (sessionId == null || !sessionEmail.equals(DeviceUtils.sha256Hex(accountEmail)) || forceRefresh) {
            isWaitingServer = true;
            Logger.logInfo("Parsec sessionID: go here");
            apiService.getSessionId(new ParsecPayload.External_Id(DeviceUtils.sha256Hex(DeviceUtils.sha256Hex(accountEmail)))).enqueue(new SessionCallback(this, forceRefresh, accountEmail));
        } else {
            loadPcsFromServer();
        }
    }

    private boolean renameSelectedPc(String newName) {
        isRenaming = false;
        rxDisposables.add(Observable.fromCallable(() -> {
            PcEntity entity;
            ControllerProfile selectedPc = pcList.get(selectedIndex);
            entity = new PcEntity(selectedPc.getPcId(), selectedPc.getPeerId(), newName, PGLApplication.userId, selectedPc.getSessionId(), selectedPc.isEnabled(), selectedPc.getPinCode());
            selectedPc.setName(newName);
            pcList.set(selectedIndex, selectedPc);
            PcEntity existingEntry;
            int dbIndex = DeviceUtils.indexOfEntry(dbPcList, entity);
            if (dbIndex == -1) {
                Logger.logDebugMessage(TAG, "rename insert pc: " + entity.toString());
            } else {
                existingEntry = dbPcList.get(dbIndex);
                entity = new PcEntity(existingEntry.getPcId(), existingEntry.getMacAddress(), newName, PGLApplication.userId, existingEntry.getIpAddress(), existingEntry.isPaired(), existingEntry.getPinCode());
                entity.setNamePC(newName);
                DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
                dbHelper.deleteById(dbPcList.get(dbIndex).getState());
                Logger.logDebugMessage(TAG, "rename updatePC pc: " + entity.toString());
            }
            long rowId = DatabaseHelper.getInstance(mContext).insertEntry(entity);
            dbPcList = DatabaseHelper.getInstance(mContext).getAllEntries();
            return rowId;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(rowId -> {
            if (pcList.size() >= MAX_DISPLAY_ITEMS) {
                pcAdapter.notifyItemChanged(selectedIndex + 1);
            } else {
                pcAdapter.notifyItemChanged(selectedIndex);
            }
            clearFocusEffect();
        }));
        return true;
    }

    private void onPcSelected(int position) {
        if(position == -1) {
            resetFocusState(true);
            isPendingConnect = false;
            pcAdapter.setPressedPosition(position);
            pcAdapter.notifyDataSetChanged();
            return;
        }
        int pcMode = pcList.get(position).getMode();
        lastClickedIndex = position;
        if (pcMode != 1) {
            isPendingConnect = true;
            pcList.get(position).setPinned(true);
            for (int i = 0; i < pcList.size(); i++) {
                if (i != position) {
                    pcList.get(i).setPinned(false);
                }
            }
            pcAdapter.setPressedPosition(position);
            if (pcMode == 0) {
                onPcListLoaded();
            }
        } else {
            resetFocusState(true);
            isPendingConnect = false;
        }
    }

    private void showScanProgress(boolean connecting) {
        if(connecting) {
            hide(scanningText);
        } else {
            show(scanningText);
        }
        show(loadingLayout);
        hide(connectingLayout);
        loadingLayout.bringToFront();
    }

    private void openRenameMode(int position) {
        focusedView = ((PcViewHolder) (pcList.size() >= MAX_DISPLAY_ITEMS ? pcRecyclerView.findViewHolderForAdapterPosition(position + 1)
                : pcRecyclerView.findViewHolderForAdapterPosition(position))).focusContainer;
        boolean isUserTouched = PGLApplication.isUserTouched;
        if (isRenaming) {
            return;
        }
        show(renameContainer);
        hide(noticeBadge);
        hide(mainContainer);
        isRenaming = true;
        selectedIndex = position;
        ControllerProfile selectedPc = pcList.get(selectedIndex);
        DeviceUtils.toggleKeyboard(this);
        pcNameEdit.requestFocus();
        if (isUserTouched) {
            clearFocusEffect();
        }
        if (selectedPc.getName() != null) {
            pcNameEdit.setText(selectedPc.getName());
            pcNameEdit.setSelection(selectedPc.getName().length());
        }
        disableConfirmButton();
        pcNameEdit.removeTextChangedListener(renameWatcher);
        pcNameEdit.addTextChangedListener(renameWatcher);
        clearNameButton.setOnClickListener(clearView -> closeRenameMode());
        confirmNameButton.setOnClickListener(saveView -> {
            disableConfirmButton();
            submitPcName();
        });
    }

    private void setControlsEnabled(boolean enabled) {
        pcRecyclerView.setEnabled(enabled);
        setPcItemsEnabled(enabled);
        isScanEnabled = enabled;
        settingsButton.setEnabled(enabled);
        searchButton.setEnabled(enabled);
        pcLeftButton.setEnabled(enabled);
        controllerButton.setEnabled(enabled);
    }

    private void closeRenameMode() {
        isRenaming = false;
        DeviceUtils.hideKeyboard(mContext, pcNameEdit);
        delayedHandler.postDelayed(this::showPcListAfterRename, RENAME_ANIM_DELAY);
    }

    private boolean loadNoticeList() {
        String languageCode = LanguageManager.getLanguage(getApplicationContext()).getCode();
        Logger.logDebugMessage(TAG, "language code = " + languageCode);
        String country = languageMap.get(languageCode);
        if (TextUtils.isEmpty(country)) {
            Logger.logDebug("No language found");
            return false;
        }
        noticeList.clear();
        apiService.getNoticeList(
                country,
                languageCode,
                20,
                1
        ).enqueue(new ListCallback(this));
        return noticeList.size() > 0;
    }

    private void ensureRxDisposables() {
        if (rxDisposables == null) {
            rxDisposables = new io.reactivex.disposables.CompositeDisposable();
        }
    }

    private void showConnectFailure() {
        runOnUiThread(new DisconnectRunnable(this));
    }

    private void showRemoveConfirm() {
        confirmDialog = PopupAlertHandler.showPopupAlert(mContext, this, PopupAlertHandler.PopupType.CONFIRM, PopupAlertHandler.AlertCode.REMOVE_PC_CODE, null);
    }

    private static final class NetworkStateReceiver extends BroadcastReceiver {
        private final int checkDelayMillis = 4000;

        private WeakReference<MainActivity> activityRef;
        private com.badoo.mobile.util.WeakHandler handler;
        private io.reactivex.disposables.CompositeDisposable rxDisposables;
        private Runnable wifiCheckTask;

        public NetworkStateReceiver(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
            handler = new com.badoo.mobile.util.WeakHandler();
            rxDisposables = new io.reactivex.disposables.CompositeDisposable();
            wifiCheckTask = () -> {
                if (DeviceUtils.isWifiEnabled(activityRef.get()) && DeviceUtils.getWifiNetworkName(activityRef.get()) == null) {
                    DeviceUtils.showToast(activityRef.get(), 2131755037);
                }
            };
        }

        public void releaseResources() {
            handler.removeCallbacks(wifiCheckTask);
            handler.removeCallbacksAndMessages(null);
            handler = null;
            wifiCheckTask = null;
            rxDisposables.clear();
            rxDisposables.dispose();
            rxDisposables = null;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity activity = activityRef.get();
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            switch (action) {
                case WifiManager.WIFI_STATE_CHANGED_ACTION: {
                    rxDisposables.add(io.reactivex.Completable.fromAction(() -> {
                        DeviceUtils.logNetworkInfo(activity);
                        Logger.logDebug(DeviceUtils.getConnectedSsid(activity));
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(() -> Logger.logVerbose("Change wifi state")));
                    activity.resetWifiCheck();
                    handler.removeCallbacks(wifiCheckTask);
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(wifiCheckTask, checkDelayMillis);
                    break;
                }
                case ConnectivityManager.CONNECTIVITY_ACTION: {
                    handler.removeCallbacks(wifiCheckTask);
                    handler.removeCallbacksAndMessages(null);
                    rxDisposables.add(Observable.fromCallable(() -> DeviceUtils.logNetworkInfo(activity)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(integer -> {
                        Logger.logDebug("Change wifi state integer = " + integer);
                        if (integer > 0) {
                            activity.restartScan();
                        }
                    }));
                    Logger.logInfo("Wifi name = " + DeviceUtils.getWifiNetworkName(context));
                    if (DeviceUtils.getWifiNetworkName(context) == null) {
                        if (DeviceUtils.isWifiEnabled(context)) {
                            DeviceUtils.showToast(context, 2131755039);
                        }
                        activity.restartScan();
                    }
                    break;
                }
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    activity.updateBluetoothIcon();
                    break;
            }
        }
    }

    private void registerReceiver() {
        networkReceiver = new NetworkStateReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    final int disableConfirmButton() {
        confirmNameButton.setEnabled(false);
        confirmNameButton.setClickable(false);
        confirmText.setTextColor(getColor(R.color.color_disabled_text));
        return 0;
    }

    final int enableConfirmButton() {
        confirmNameButton.setEnabled(true);
        confirmNameButton.setClickable(true);
        confirmText.setTextColor(getColor(R.color.color_enabled_text));
        return 1;
    }

    final void loadPcsFromServer() {
        restInterface = ParsecRestApi.getRestClient().create(ParsecRestInterface.class);
        ensureRxDisposables();
        rxDisposables.add(restInterface.getPeerId("Bearer " + sessionId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(payload -> {
            if (payload == null || payload.getServerIds() == null || payload.getServerIds().size() <= 0) {
                Logger.logWarnMessage(TAG, "Parsec-Api Error get PeerId");
                RemoteLogger.sendLog(" Error get PeerId");
                return;
            }
            List<ParsecPayload.ServerId> serverList = payload.getServerIds();
            for (ParsecPayload.ServerId serverData : serverList) {
                peerId = "" + serverData.getPeerId();
                String pcName = serverData.getPcName();
                Logger.logDebugMessage(TAG, "Parsec-Api mPeerId: " + peerId + ", " + pcName);
                ControllerProfile profile = new ControllerProfile(pcName, "", peerId, sessionId, true);
                profile.setMode(0);
                addScannedPc(profile);
            }
        }, e -> {
            Logger.logErrorWithStack("Parsec-Api try again, pcSession Error :", e);
            RemoteLogger.sendLog(" try again, pcSession Error : " + e);
            fetchSession(true);
            e.printStackTrace();
        }));
    }

    private String getAccountEmail() {
        AccountManager accountManager = AccountManager.get(this);
        Account[] accounts = accountManager.getAccountsByType("com.osp.app.signin");
        if (accounts.length > 0) {
            return accounts[0].name;
        }
        return null;
    }

    private void restartScan() {
        isListDirty = false;
        pcList.clear();
        isListUpdated = false;
        isRefreshing = true;
        hide(pcRecyclerView);
        hide(emptyPcView);
        showScanProgress(false);
        scanForPcs();
        if (isRenaming) {
            closeRenameMode();
        }
    }

    private void goToNetworkTest() {
        Logger.logDebugMessage(TAG, "goToNetworkTest");
        PcEntity entry = new PcEntity(selectedPc.getPcId(), selectedPc.getPeerId(), selectedPc.getName(),
                PGLApplication.userId, selectedPc.getSessionId(), selectedPc.isEnabled(), selectedPc.getPinCode());
        int index = DeviceUtils.indexOfEntry(dbPcList, entry);
        String logMessage;
        if (index == -1) {
            logMessage = "connect success insert pc: " + entry.toString();
        } else {
            DatabaseHelper db = DatabaseHelper.getInstance(mContext);
            int result = db.deleteById(dbPcList.get(index).getState());
            logMessage = "connect success updatePC pc: " + entry.toString() + ", " + result;
        }
        DatabaseHelper.getInstance(mContext).insertEntry(entry);
        dbPcList = DatabaseHelper.getInstance(mContext).getAllEntries();
        Logger.logDebugMessage(TAG, logMessage);
        Intent intent = new Intent(this, NetworkTestActivity.class);
        intent.putExtra("current_pc", selectedPc);
        startActivity(intent);
        runOnUiThread(() -> clearFocusEffect());
    }

    private void hideRenameFragment() {
        renameContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.VISIBLE);
        isFragmentShown = false;
    }

    private void resetConnectingUi() {
        setControlsEnabled(true);
        hide(loadingLayout);
    }

    private void showPcListAfterRename() {
        show(mainContainer);
        show(noticeBadge);
        hide(renameContainer);
        clearFocusEffect();
        focusSelectedPc();
    }

    private void loadFrameAnimation() {
        scanningText = loadingLayout.findViewById(R.id.text_scaning);
        rxDisposables.add(io.reactivex.Completable.fromAction(() -> {
            Logger.logDebugMessage(TAG, "add frame images");
            for (int i = 0; i < FRAME_COUNT; i++) {
                String frameName = "loading_1_" + String.format("%02d", i);
                int resId = getResources().getIdentifier(frameName, "raw", getPackageName());
                loadingAnimation.addFrame(getDrawable(resId), 50);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(() -> {
            loadingImage.setBackground(loadingAnimation);
            loadingAnimation.start();
        }));
    }

    protected int startParsecConnect(String sessionId, String serverId) {
        Bundle bundle = new Bundle();
        try {
            bundle.putString("PARSEC_CONNECT_TRY", "start connect");
            Logger.logInfo("ServerID: " + serverId + "   sessionID: " + (TextUtils.isEmpty(sessionId) ? "empty" : "set"));
            if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(serverId)) {
                parsecIns.setLogCallback();
                parsecIns.init();
                int result = parsecIns.clientConnect(sessionId, serverId);
                String logMessage = "Parsec connect result  = " + DeviceUtils.getParsecErrorName(result);
                RemoteLogger.sendLog(logMessage);
                Logger.logDebugMessage(TAG, logMessage);
                if(result == parsecIns.PARSEC_OK)
                        bundle.putString("PARSEC_CONNECT_SUCCESS", "OK");
                else
                    bundle.putString("PARSEC_CONNECT_FAIL", "Error_code: " + result);

                firebaseAnalytics.logEvent("PARSEC_CONNECT", bundle);
                return result;
            } else {
                RemoteLogger.sendLog("Parsec start failed: serverID or sessionID empty!!!");
                Logger.logWarnMessage(TAG, "Parsec start failed: serverID or sessionID empty!!!");

                bundle.putString("PARSEC_CONNECT_FAIL", "serverID or sessionID empty");

                firebaseAnalytics.logEvent("PARSEC_CONNECT", bundle);
                return 1;
            }
        } catch (Exception e) {
            Logger.logErrorStack(e);
            bundle.putString("PARSEC_CONNECT_FAIL", "Error_code: 2");
            firebaseAnalytics.logEvent("PARSEC_CONNECT", bundle);
            return 2;
        }
    }
    @Override
    public void onPositionSelected(int position) {
        resetFocusState(false);
        onPcSelected(position);
    }

    public boolean isPcNameTaken(String name) {
        for (ControllerProfile profile : pcList) {
            if (name.equals(profile.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPositionChanged(int position) {
        clearFocusEffect();
        selectedIndex = position;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500L) {
            Logger.logDebug("Don't allow click too quickly");
            return;
        }
        lastClickTime = currentTime;
        if (!isConnecting) {
            if (pcList.get(position).getMode() == 1) {
                showRemoveConfirm();
            } else {
                openRenameMode(position);
            }
        }
    }

    public void scrollToPosition(int position) {
        pcRecyclerView.scrollToPosition(position);
    }

    @Override
    public void cancelAction(JSONObject data, PopupAlertHandler.AlertCode action) {
        switch (action) {
            case REMOVE_PC_CODE: {
                pcAdapter.setRestorePosition(selectedIndex);
                pcAdapter.notifyDataSetChanged();
                break;
            }
            case EB_REPLACECONNECTION: {
                isPendingConnect = true;
                isConnecting = false;
                try {
                    data.put("REPLACESTATE", 0);
                } catch (JSONException e) {
                    Logger.logErrorStack(e);
                }
                resetFocusState(true);
                coreNativeIns.SendPacketData(600, "\n" + data.toString(), data.toString().length() + 2);
                coreNativeIns.disconnect();
                break;
            }
            default:
                break;
        }
    }

    public void changeBluStatus(View ignored) {
        DeviceUtils.toggleBluetooth();
    }

    public void changeWifiState(View ignored) {
        isNoNetworkShown = false;
        if (isWifiOff) {
            wifiIconRes.set(2131231029);
        }
        if (rxDisposables != null) {
            rxDisposables.add(io.reactivex.Completable
                    .fromAction(() -> DeviceUtils.toggleWifi(mContext))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(() -> Logger.logDebug("Change wifi state")));
        }
        wifiHandler.removeCallbacks(scanRunnable);
        wifiHandler.postDelayed(scanRunnable, 500L);
    }


    @Override
    public void doneAction(JSONObject data, PopupAlertHandler.AlertCode action) {
        switch (action) {
            case NO_NETWORK_EXIST: {
                Logger.logDebugMessage(TAG, "NO_NETWORK_EXIST");
                break;
            }
            case REMOVE_PC_CODE: {
                rxDisposables.add(Observable.fromCallable(() -> {
                    ControllerProfile profile = pcList.get(selectedIndex);
                    int index = DeviceUtils.indexOfMatchingEntry(dbPcList, profile);
                    if (index == -1) {
                        return 0;
                    }
                    DatabaseHelper db = DatabaseHelper.getInstance(mContext);
                    db.deleteById(dbPcList.get(index).getState());
                    dbPcList = DatabaseHelper.getInstance(mContext).getAllEntries();
                    return 1;
                }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(removed -> {
                    // The adapter's list shrinks on the main thread, with its notify.
                    if (removed == 1) {
                        pcList.remove(selectedIndex);
                    }
                    pcAdapter.notifyDataSetChanged();
                    if (pcList.size() == 0) {
                        show(emptyPcView);
                        hide(pcRecyclerView);
                    }
                }));

                break;
            }
            case CONNECTION_ERROR: {
                if (connectionTimer != null && connectionTimer.isTimerActive()) {
                    connectionTimer.cancelConnectionTimer();
                }
                break;
            }
            case EB_CONNECTION_DISCONNECTED: {
                if (connectionTimer != null && connectionTimer.isTimerActive()) {
                    connectionTimer.cancelConnectionTimer();
                }
                break;
            }
            case EB_REPLACECONNECTION: {
                try {
                    data.put("REPLACESTATE", 1);
                    coreNativeIns.SendPacketData(600, "\n" + data.toString(), data.toString().length() + 2);
                    resetFocusState(true);
                } catch (JSONException e) {
                    Logger.logErrorStack(e);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        networkReceiver.releaseResources();
        unregisterReceiver(networkReceiver);
        Logger.logWarnMessage(TAG, "Main Activity onDestroy()");
        binding.unbind();
        binding = null;
        rxDisposables = destroyRx(rxDisposables);

        if (loadingAnimation != null) {
            stopAnimationDrawable(loadingAnimation);
            loadingAnimation = null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("date_use", Calendar.getInstance().getTime().toString());
        bundle.putLong("use_time", (System.currentTimeMillis() - DeviceUtils.lastEventTime) / 1000L);
        firebaseAnalytics.logEvent("user_time", bundle);

        delayedHandler = null;
        wifiHandler.removeCallbacksAndMessages(null);
        wifiHandler = null;
    }

    @Override
    public void hide(View view) {
        if (view != null && view.getId() == R.id.layout_empty_pc) {
            ScrollView scrollView = findViewById(R.id.scroll_empty);

            if (scrollView != null) {
                scrollView.setFocusable(View.NOT_FOCUSABLE);
                scrollView.setFocusable(false);
            }
        }
        super.hide(view);
    }

    @Override
    public void hideNoticeBadge() {
        super.hideNoticeBadge();
        hide(noticeBadge);
    }

    @Override
    public void hidePopupMoreMenu() {
        super.hidePopupMoreMenu();
    }

    @Override
    public void itemChangeFocus(View targetView) {
        effectFocus(targetView, 4.0F, 26.0F);
    }

    @Override
    public void onBackPressed() {
        Logger.logDebug("onBackPressed");
        if (getPopupIsShowed()) {
            hidePopupMoreMenu();
        } else if (isRenaming) {
            closeRenameMode();
        } else {
            if (isFragmentShown) {
                hideRenameFragment();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_settings: {
                settingsButton.clearFocus();
                showPopupMoreMenu();
                break;
            }
            case R.id.button_controllers: {
                int controllerCount = DeviceUtils.findControllerIds().length;
                if (controllerCount < 1) {
                    return;
                }
                Intent intent = new Intent(this, ConnectedControllerActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.button_scan_pc: {
                if (isScanEnabled) {
                    restartScan();
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.main_layout);
        binding.setActivity(this);
        rxDisposables = new io.reactivex.disposables.CompositeDisposable();
        languageMap = new HashMap<>();
        languageMap.put("en", "USA");
        languageMap.put("ko", "KOR");
        apiService = ApiClient.getClient().create(ApiInterface.class);
        noticeList = new ArrayList<>();
        loadingAnimation = new AnimationDrawable();
        isRenaming = false;
        dialogButtons = new String[]{
                LanguageManager.getLocalizedString(getApplicationContext(), R.string.rename_pc),
                LanguageManager.getLocalizedString(getApplicationContext(), R.string.unregister_pc)
        };
        delayedHandler = new com.badoo.mobile.util.WeakHandler();
        wifiHandler = new com.badoo.mobile.util.WeakHandler();
        currentLanguage = LanguageManager.getLanguage(this);
        loadingDialog = new Dialog(mContext, R.style.FullScreenDialogStyle);
        bindViews();
        refreshUi();
        setListeners();
        loadFrameAnimation();
        pcList = new CopyOnWriteArrayList<>();
        dbPcList = Observable.fromCallable(() -> DatabaseHelper.getInstance(mContext).getAllEntries()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingFirst();
        ViewGroup rootView = findViewById(android.R.id.content);
        overlayRef = new WeakReference<>(rootView.getOverlay());
        itemListener = (child, pad) -> {
        };
        pcRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pcRecyclerView.addItemDecoration(new RightSpacingDecoration(this));
        pcAdapter = new PcListAdapter(this, pcList, itemListener, this, this, this);
        pcRecyclerView.setAdapter(pcAdapter);
        DeviceUtils.setKeypadMode(0);
        registerReceiver();
        RemoteLogger.setToken(DeviceUtils.sha256Hex(DeviceUtils.sha256Hex(getAccountEmail())));
    }

    @Subscribe(
            threadMode = ThreadMode.BACKGROUND
    )
    public void onMessageEvents(CodedValue event) {
        Logger.logDebugMessage(TAG, "eventData = " + event.getValue() + ", command = " + event.getCode());

        int code = event.getCode();
        switch (code) {
            case 2: {
                try {
                    JSONObject json = new JSONObject((String) event.getValue());
                    int state = json.getInt("STATE");
                    if (state != 1) {
                        Logger.logDebugMessage(TAG, "Pincode wrong");
                        showConnectFailure();
                        return;
                    }
                    goToNetworkTest();
                    startKeepAliveService();
                    return;
                } catch (JSONException e) {
                    Logger.logErrorStack(e);
                    return;
                }
            }
            case 20: {
                try {
                    JSONObject jsonObject = new JSONObject((String) event.getValue());
                    selectedPc.setPcId(jsonObject.getString("PCID"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            case 0: {
                DeviceUtils.isDisconnected = false;
                sendDeviceInfo();
                return;
            } default: {
                Logger.logDebugMessage(TAG, "Unknown message from PC");
                return;
            }
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onMessageEventsMain(CodedValue event) {
        switch(event.getCode()) {
            case 1: {
                for (ControllerProfile profile : (List<ControllerProfile>) event.getValue()) {
                    addScannedPc(profile);
                }
                break;
            }
            case 8: {
                DeviceUtils.sendConnectionError(this, this, (Integer) event.getValue());
                break;
            }

            case 4: {
                Logger.logDebugMessage(TAG, "onMessageEventsMain: EB_REPLACECONNECTION");
                try {
                    if(connectionTimer != null) {
                        connectionTimer.cancelConnectionTimer();
                    }
                    replaceDialog = PopupAlertHandler.showPopupAlert(this, this, PopupAlertHandler.PopupType.CONFIRM, PopupAlertHandler.AlertCode.EB_REPLACECONNECTION, new JSONObject((String) event.getValue()));
                } catch (JSONException e) {
                    Logger.logErrorStack(e);
                }
                break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.logDebugMessage(TAG, "onPause()");
        isResumed = false;
        clearFocusEffect();
        if (getCurrentFocus() != null) {
            DeviceUtils.hideKeyboard(this, getCurrentFocus());
        }

    }

    @Override
    protected void onResume() {
        Logger.logDebugMessage(TAG, "Util.isDisconnect = " + DeviceUtils.isDisconnected);
        if (!DeviceUtils.isDisconnected) {
            PGLApplication.getInstance().getCoreNative().disconnect();
        }
        isListDirty = false;
        String email = getAccountEmail();
        coreNativeIns.initClient(Base64.getEncoder().encodeToString(DeviceUtils.md5Hex(email).getBytes()).substring(0, 32));
        DeviceUtils.logNetworkInfo(this);
        if (currentLanguage != LanguageManager.getLanguage(getApplicationContext())) {
            currentLanguage = LanguageManager.getLanguage(getApplicationContext());
            recreate();
        }
        super.onResume();
        isBackgrounded = false;
        isPendingConnect = false;
        if (PreferenceHelper.getBoolean(this, PREF_FIRST_LAUNCH, true)) {
            if (loadNoticeList()) {
                show(noticeBadge);
                show(newNoticeIcon);
            } else {
                hide(noticeBadge);
                hide(newNoticeIcon);
            }
            PreferenceHelper.putObject(this, PREF_FIRST_LAUNCH, false);
        } else {
            setVisibleNoticeBadge();
        }
        showScanProgress(false);
        scanForPcs();
        isFirstScan = false;
        updateControllerCount();
        isResumed = true;
        if (replaceDialog != null && replaceDialog.isShowing()) {
            replaceDialog.cancel();
            replaceDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.logDebugMessage(TAG, "onStart: ");
        EventBus.getDefault().register(this);
        connectionTimer = new ConnectionTimer(this);
        resetFocusState(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.logDebugMessage(TAG, "onStop()");
        EventBus.getDefault().unregister(this);
        delayedHandler.removeCallbacksAndMessages(null);
        if (connectionTimer != null) {
            connectionTimer.cancelConnectionTimer();
            connectionTimer = null;
        }
        resetConnectingUi();
    }

    @Override
    protected void onViewFocused(View targetView) {
        super.onViewFocused(targetView);
        switch (targetView.getId()) {
            case R.id.button_clear_name:
            case R.id.button_get_name:
            case R.id.edit_pc_name:
                effectFocus(targetView, 2F, 16F);
                break;
            case R.id.button_pc_left:
            case R.id.button_search_pc:
            case 2131362177:
            case R.id.button_scan_pc:
            case 2131362182:
            case 2131362184:
            case R.id.button_controllers:
                effectFocus(targetView, 0F, 24F);
                break;
            case 2131361866:
            case R.id.button_settings:
                effectFocus(targetView, 0F, 26F);
                break;
            case R.id.scroll_empty:
                clearFocusEffect();
                break;
            default:
                break;
        }
    }

    @Override
    public void setVisibleNoticeBadge() {
        super.setVisibleNoticeBadge();
        if (DeviceUtils.isNetworkAvailable(mContext)) {
            isNoticeRead = PreferenceHelper.getBoolean(this, "read all notice", false);
            Logger.logDebug("All noti read " + isNoticeRead);
            if (!isNoticeRead) {
                show(newNoticeIcon);
                show(noticeBadge);
            } else {
                hide(newNoticeIcon);
                hide(noticeBadge);
            }
        } else {
            Logger.logDebug("No data connection available");
            hide(noticeBadge);
            hide(newNoticeIcon);
        }
    }

    @Override
    public void show(View view) {
        if (view != null && view.getId() == R.id.layout_empty_pc) {
            ScrollView scrollView = findViewById(R.id.scroll_empty);
            if (scrollView != null && !DeviceUtils.isScrollNeeded(scrollView)) {
                scrollView.setFocusable(View.NOT_FOCUSABLE);
                scrollView.setFocusable(false);
            }
        }
        super.show(view);
    }

    static class ConnectionTimer extends CountDownTimer {
        private boolean isTicking;
        private WeakReference<MainActivity> activityRef;

        public ConnectionTimer(MainActivity activity) {
            super(30000L, 1000L);
            activityRef = new WeakReference<>(activity);
        }

        public boolean isTimerActive() {
            return isTicking;
        }

        public void startConnectionTimer() {
            Logger.logDebug("Start connection time");
            start();
            activityRef.get().showScanProgress(true);
        }

        public void cancelConnectionTimer() {
            Logger.logDebug("Cancel connection time");
            this.cancel();
            activityRef.get().resetConnectingUi();
            activityRef.get().isConnecting = false;
        }

        @Override
        public void onFinish() {
            isTicking = false;
            activityRef.get().isConnecting = false;
            Logger.logWarnMessage("MainActivity", " Connection failed, PC is busy or still keep connection");
            PGLApplication.getInstance().getCoreNative().disconnect();
            activityRef.get().resetConnectingUi();
            DeviceUtils.showParsecError(activityRef.get(), 2);
            activityRef.get().onPcSelected(-1);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            this.isTicking = true;
        }
    }

    @Override
    public int getSettingId() {
        return R.id.button_settings;
    }

    @Override
    public void updateController(boolean connected) {
        super.updateController(connected);
        updateControllerCount();
    }
}
