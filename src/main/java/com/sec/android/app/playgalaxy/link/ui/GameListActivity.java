/*
 * Hosts the game list screen and swaps either MyGameFragment or SearchGameFragment into the
 * contentFragment container, handing each the current PC profile as the "current_pc" argument.
 * Fragments report back through FragmentToActivity, the focus callbacks and the getters, and the
 * activity reaches into whichever MyGameFragment is current for focus, badge, click and timer
 * changes. Connection events arrive as CodedValue objects over EventBus and raise popups while the
 * activity is not paused. doneAction then closes the activity for the connection-loss alert codes.
 * Back and gamepad keys are routed by which fragment or popup is visible.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.badoo.mobile.util.WeakHandler;

import com.sec.android.app.playgalaxy.link.OnStreamActivity;
import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.model.ControllerProfile;
import com.sec.android.app.playgalaxy.link.model.Language;
import com.sec.android.app.playgalaxy.link.model.MediaEntry;
import com.sec.android.app.playgalaxy.link.ui.callback.ItemFocusListener;
import com.sec.android.app.playgalaxy.link.ui.callback.JsonActionListener;
import com.sec.android.app.playgalaxy.link.ui.fragment.BaseFragment;
import com.sec.android.app.playgalaxy.link.ui.fragment.MyGameFragment;
import com.sec.android.app.playgalaxy.link.ui.fragment.SearchGameFragment;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler.AlertCode;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler.PopupType;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;
import com.sec.android.app.playgalaxy.link.util.RemoteLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class GameListActivity extends LinkBaseActivity implements JsonActionListener, ItemFocusListener, BaseFragment.FragmentCallback {
    /**
     * Rebuilt by prepareArguments before every fragment swap; it carries only the "current_pc"
     * profile.
     */
    private Bundle arguments;
    private RelativeLayout contentLayout;
    private Language currentLanguage;
    /**
     * Taken from the launching intent, or a placeholder with an empty name when the intent has
     * none.
     */
    private ControllerProfile pcInfo;
    private List<MediaEntry> gameList;
    private RelativeLayout noticeLayout;
    private View myGameFocus;
    private WeakHandler mHandler;
    private List<String> menuTitles;
    /**
     * True between onPause and onResume; EventBus events arriving then are dropped, not queued.
     */
    private boolean paused = false;
    /**
     * Display form of the PC name, cut to 50 characters plus "..." in onCreate.
     */
    private String pcName = "";
    private TextView toastText;
    /**
     * Set by doneHandle just before finish(), so isFinished reports true once closing has begun.
     */
    private boolean finished = false;

    /**
     * Rebuilds the arguments and sets them on the fragment, replacing any the caller set. Only
     * SearchGameFragment gets its own tag; any other BaseFragment is tagged as MyGameFragment,
     * which is what onBackPressed and dispatchKeyEvent look up.
     */
    private <E extends BaseFragment> void replaceFragment(E baseFragment) {
        String fragmentTag;
        prepareArguments();
        baseFragment.setArguments(this.arguments);
        clearFocusEffect();
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        fragTransaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
        boolean isSearch = baseFragment instanceof SearchGameFragment;
        if (isSearch) {
            fragmentTag = SearchGameFragment.class.getSimpleName();
        } else {
            fragmentTag = MyGameFragment.class.getSimpleName();
        }
        fragTransaction.replace(R.id.contentFragment, baseFragment, fragmentTag);
        // Unlike commit(), this does not throw if the state was already saved, but the swap can
        // then be lost on restore.
        fragTransaction.commitAllowingStateLoss();
    }

    /**
     * Shared exit path for doneAction and the delayed close scheduled by showErrorToast.
     */
    private void doneHandle() {
        this.finished = true;
        finish();
        hideKeyboardBase();
    }

    private void prepareArguments() {
        this.arguments = new Bundle();
        this.arguments.putParcelable("current_pc", this.pcInfo);
    }

    /**
     * Called from onResume before recreate(), so the old-language fragment is not saved and
     * restored into the new instance.
     */
    private void removeContentFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(getSupportFragmentManager().findFragmentById(R.id.contentFragment));
        ft.commit();
    }

    @Override
    public void FragmentToActivity(int type, BaseFragment fragment) {
        switch (type) {
            case 0:
                this.contentLayout.setVisibility(View.VISIBLE);
                return;
            case 1:
                this.contentLayout.setVisibility(View.INVISIBLE);
                return;
            default:
                return;
        }
    }

    public void disconnectStream() {
        // Once disconnected, the native disconnect is skipped.
        if (!DeviceUtils.isDisconnected) {
            PGLApplication.getInstance().getCoreNative().disconnect();
        }
    }

    /**
     * Settings are sent to the PC before OnStreamActivity starts, and the game id, name and sort
     * type travel as intent extras.
     */
    public void startStreaming(String appSessionId, String gameName, int sortType) {
        Logger.logDebug("Start streaming game: open game");
        RemoteLogger.sendLog("Start streaming game: open game name = " + gameName);
        this.mApp.sendSettingsToPc();
        Intent i = new Intent(this, OnStreamActivity.class);
        i.putExtra("GAMEID", appSessionId);
        i.putExtra("NAME", gameName);
        i.putExtra("SORTTYPE", sortType);
        startActivity(i);
    }

    public void setGameList(List<MediaEntry> gameList) {
        this.gameList = gameList;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getPcName() {
        return this.pcName;
    }

    public View getMyGameFocus() {
        return this.myGameFocus;
    }

    @Override
    public void cancelAction(JSONObject data, AlertCode alertCode) {
    }

    public List<String> getMenuTitles() {
        return this.menuTitles;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.logDebug("keycode = " + event.getKeyCode());
        Fragment myGameFrag;
        // D-pad up, pressed while MyGameFragment fills the container, is taken over when the
        // current game index is 0, 1 or 2. Focus then moves to add-game and the event is consumed,
        // while an index of 3 or -1 falls through to the checks below.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN && (myGameFrag = getSupportFragmentManager().findFragmentById(R.id.contentFragment)) instanceof MyGameFragment) {
            int curIdx = ((MyGameFragment) myGameFrag).getCurrentGameIndex();
            if (curIdx >= 0 && curIdx < 3) {
                ((MyGameFragment) myGameFrag).focusAddGame();
                ((MyGameFragment) myGameFrag).resetAdapterSelection();
                return true;
            }
        }
        // Every key other than a button A press gets default handling.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BUTTON_A || event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        // Button A clears the search only when the search fragment is visible and its edit text
        // holds focus. In every other case it is handled normally.
        Fragment searchFrag = getSupportFragmentManager().findFragmentByTag(SearchGameFragment.class.getSimpleName());
        if (!(searchFrag instanceof SearchGameFragment) || !searchFrag.isVisible()) {
            return super.dispatchKeyEvent(event);
        }
        View curView = getCurrentFocus();
        if (curView == null || curView.getId() != R.id.search_edit_text) {
            return super.dispatchKeyEvent(event);
        }
        ((SearchGameFragment) searchFrag).clearSearch();
        return true;
    }

    @Override
    public void doneAction(JSONObject gameJson, AlertCode alertCode) {
        // Only these five connection alerts close the activity, and all other codes are ignored.
        // gameJson is not read.
        switch (alertCode) {
            case EB_APP_CLOSED:
            case EB_CONNECTION_DISCONNECTED:
            case EB_CONNECTION_REPLACED:
            case EB_USER_DISCONNECTED:
            case CONNECTION_ERROR:
                doneHandle();
                break;
        }
    }

    public List<MediaEntry> getGameList() {
        return this.gameList;
    }

    public void showGameListFragment() {
        // replaceFragment rebuilds and re-sets these arguments, so the bundle the fragment ends
        // with is the one made there.
        prepareArguments();
        MyGameFragment fragment = new MyGameFragment(this);
        fragment.setArguments(this.arguments);
        replaceFragment(fragment);
    }

    public void showSearchGameFragment() {
        SearchGameFragment fragment = new SearchGameFragment(this);
        replaceFragment(fragment);
    }

    @Override
    public int getSettingId() {
        return R.id.settingMyGame;
    }

    public void refreshGameList() {
        // Does nothing unless the container currently holds MyGameFragment; there it makes the
        // items clickable again.
        Fragment myGameFrag = getSupportFragmentManager().findFragmentById(R.id.contentFragment);
        if (myGameFrag instanceof MyGameFragment) {
            ((MyGameFragment) myGameFrag).setItemsClickable(true);
        }
    }

    @Override
    public void hideKeyboardBase() {
        // Besides the base behaviour, the keyboard is hidden through the focused view, which is
        // skipped when nothing has focus.
        super.hideKeyboardBase();
        View curView = getCurrentFocus();
        if (curView != null) {
            DeviceUtils.hideKeyboard(this, curView);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void itemChangeFocus(View view) {
        final float FOCUS_OFFSET = 0.0f;
        final float FOCUS_RADIUS = 26.0f;

        // The focus effect is drawn only while a controller is connected. It uses the same offset 0
        // and radius 26 as onViewFocused.
        if (DeviceUtils.findControllerIds().length > 0) {
            effectFocus(view, FOCUS_OFFSET, FOCUS_RADIUS);
        }
    }

    public void resetGameList() {
        // Restores focus in the game list only when MyGameFragment is the current content.
        Fragment myGameFrag = getSupportFragmentManager().findFragmentById(R.id.contentFragment);
        if (myGameFrag instanceof MyGameFragment) {
            ((MyGameFragment) myGameFrag).restoreFocus();
        }
    }

    @Override
    public void onBackPressed() {
        String searchGameFragmentName = SearchGameFragment.class.getSimpleName();
        Logger.logDebug("Fragment tag = " + searchGameFragmentName);
        Fragment searchFragment = getSupportFragmentManager().findFragmentByTag(searchGameFragmentName);
        Fragment planListFrag = getSupportFragmentManager().findFragmentByTag("PlanListPopup");
        Fragment myGameFrag = getSupportFragmentManager().findFragmentByTag(MyGameFragment.class.getSimpleName());
        if (getPopupIsShowed()) {
            hidePopupMoreMenu();
            // After the popup closes, focus goes back to the settings button that opened it.
            findViewById(R.id.settingMyGame).requestFocus();
        } else if (planListFrag != null && planListFrag.isVisible()) {
            // The plan list is popped off the back stack, and the content area hidden while it
            // showed is made visible again.
            getSupportFragmentManager().popBackStack();
            FragmentToActivity(0, null);
        } else if (searchFragment == null || !searchFragment.isVisible()) {
            if (myGameFrag instanceof MyGameFragment) {
                if (myGameFrag.isVisible()) {
                    if (((MyGameFragment) myGameFrag).isSortMenuShown()) {
                        ((MyGameFragment) myGameFrag).hideSortMenu();
                        return;
                    } else {
                        // The native session is disconnected before the default back handling
                        // leaves the screen; disconnectStream skips this when already
                        // disconnected.
                        disconnectStream();
                        super.onBackPressed();
                    }
                }
            }
        } else {
            // From search, back returns to the game list instead of leaving the activity.
            showGameListFragment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so onResume can detect a language change and recreate the screen.
        this.currentLanguage = LanguageManager.getLanguage(this);
        setContentView(R.layout.activity_my_game);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        this.gameList = new ArrayList<>();
        this.mHandler = new WeakHandler();

        // Fixed order: notices, feedback, help, all localized at creation.
        this.menuTitles = new ArrayList<>();
        String noticeTitle = LanguageManager.getLocalizedString(this, R.string.MIDS_PG_BODY_NOTICES);
        String feedbackTitle = LanguageManager.getLocalizedString(this, R.string.MIDS_PG_OPT_FEEDBACK);
        String helpTitle = LanguageManager.getLocalizedString(this, R.string.IDS_SGS_HEADER_HELP);
        this.menuTitles.add(noticeTitle);
        this.menuTitles.add(feedbackTitle);
        this.menuTitles.add(helpTitle);

        Intent intent = getIntent();
        // Lets the intent's extras unparcel the ControllerProfile class.
        intent.setExtrasClassLoader(ControllerProfile.class.getClassLoader());
        this.pcInfo = intent.getParcelableExtra("current_pc");
        if (this.pcInfo == null) {
            this.pcInfo = new ControllerProfile();
            this.pcInfo.setName("");
            // The placeholder is enabled only if the application reports it is ready.
            this.pcInfo.setEnabled(this.mApp.isReady());
        }

        this.pcName = this.pcInfo.getName();
        // For example, a 60-character name becomes its first 50 characters plus "...", 53 in
        // total, while a 50-character name is kept whole.
        if (this.pcName.length() > 50) {
            this.pcName = this.pcName.substring(0, 50) + "...";
        }

        this.contentLayout = findViewById(2131361982);
        this.noticeLayout = findViewById(R.id.noticeView);
        this.toastText = findViewById(R.id.toastText);
        // A click listener makes the notice layout clickable, so taps on it are consumed instead
        // of reaching views beneath.
        this.noticeLayout.setOnClickListener(v -> {
        });

        // The game list is the starting content.
        showGameListFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops a pending close posted by showErrorToast so it cannot run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (this.noticeLayout != null) {
            if (this.noticeLayout.isShown()) {
                hide(this.noticeLayout);
            }
        }
    }

    /**
     * Delivered on the main thread, so views and popups can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventsMain(CodedValue value) {
        if (this.paused) {
            Logger.logDebugMessage("onMessageEventsMain", "Skip " + value.getCode());
            return;
        }
        AlertCode alertCode;
        PopupType popupType;
        JSONObject jsonObject;
        int code = value.getCode();
        // Code 19 only logs the network-quality flag; codes other than 8, 9, 10 and 11 are
        // ignored.
        if (code != 19) {
            switch (code) {
                case 10:
                    Logger.logDebugMessage("Socket message", "EB_APP_CLOSED");
                    alertCode = AlertCode.EB_APP_CLOSED;
                    popupType = PopupAlertHandler.PopupType.MESSAGE;
                    // This activity is passed as the popup listener, and its doneAction handles
                    // this same alert code.
                    PopupAlertHandler.showPopupAlert(this, this,
                            popupType, alertCode, null);
                    hideKeyboardBase();
                    stopTimer();
                    break;
                case 8:
                    Logger.logDebugMessage("Socket message", "EB_CONNECTION_DISCONNECTED");
                    // The event value must be an Integer here, and a different type throws
                    // ClassCastException.
                    DeviceUtils.sendConnectionError(this, this, (Integer) value.getValue());
                    hideKeyboardBase();
                    stopTimer();
                    break;
                case 11:
                    try {
                        Logger.logDebugMessage("Socket message", "EB_CONNECTION_REPLACED");
                        // The value must be a JSON string; if parsing fails the error is logged
                        // and no popup, keyboard or timer change happens.
                        jsonObject = new JSONObject((String) value.getValue());
                        popupType = PopupAlertHandler.PopupType.MESSAGE;
                        alertCode = AlertCode.EB_CONNECTION_REPLACED;
                        PopupAlertHandler.showPopupAlert(this, this, popupType, alertCode, jsonObject);
                        hideKeyboardBase();
                        stopTimer();
                        return;
                    } catch (JSONException e) {
                        Logger.logErrorStack(e);
                        return;
                    }
                case 9:
                    Logger.logDebugMessage("Socket message", "EB_USER_DISCONNECTED");
                    alertCode = AlertCode.EB_USER_DISCONNECTED;
                    popupType = PopupAlertHandler.PopupType.MESSAGE;
                    PopupAlertHandler.showPopupAlert(this, this,
                            popupType, alertCode, null);
                    hideKeyboardBase();
                    stopTimer();
                    break;
            }
        } else {
            Logger.logDebug("isShowNetworkQuality = " + DeviceUtils.networkQualityPopupShown);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here until onResume, EventBus events are skipped.
        this.paused = true;
    }

    @Override
    protected void onResume() {
        // A language change since the last check removes the content fragment and recreates the
        // activity in the new language.
        if (this.currentLanguage != LanguageManager.getLanguage(getApplicationContext())) {
            this.currentLanguage = LanguageManager.getLanguage(getApplicationContext());
            removeContentFragment();
            recreate();
        }
        super.onResume();
        this.paused = false;
        // While isDisconnected is set, resuming closes the activity.
        if (DeviceUtils.isDisconnected) {
            finish();
            return;
        }
        // Any error notice left from before is hidden on return.
        hide(this.noticeLayout);
        DeviceUtils.isDisconnected = false;
        setVisibleNoticeBadge();
    }

    @Override
    protected void onViewFocused(View view) {
        super.onViewFocused(view);
        // These controls all draw the same focus effect (offset 0, radius 26) and clear the game
        // list's adapter selection. Unlike itemChangeFocus, no controller check applies, and other
        // views get only the base handling.
        switch (view.getId()) {
            case R.id.addButton:
            case R.id.search_edit_text:
            case R.id.deleteButton:
            case R.id.searchButton:
            case R.id.microphone:
            case R.id.wrapButtonSearchGame:
            case R.id.btnSortGameTitle:
            case R.id.wrapbtnSortGameOldest:
            case R.id.wrapbtnSortGameNewest:
            case R.id.btnSortGameLatest:
            case R.id.settingMyGame:
                Fragment myGameFrag = getSupportFragmentManager().findFragmentById(R.id.contentFragment);
                if (myGameFrag instanceof MyGameFragment) {
                    ((MyGameFragment) myGameFrag).resetAdapterSelection();
                }
                effectFocus(view, 0.0f, 26.0f);
                break;
        }
    }

    @Override
    public void setVisibleNoticeBadge() {
        // The base badge is updated first, then the game list's badge when MyGameFragment is
        // current.
        super.setVisibleNoticeBadge();
        Fragment myGameFrag = getSupportFragmentManager().findFragmentById(R.id.contentFragment);
        if (myGameFrag instanceof MyGameFragment) {
            ((MyGameFragment) myGameFrag).updateNoticeBadge();
        }
    }

    public void setMyGameFocus(View myGameFocus) {
        this.myGameFocus = myGameFocus;
    }

    @Override
    public void showErrorToast(CodedValue value) {
        // The value must be an Integer. State 0 shows the plain message, while for example state 5
        // shows the message followed by " (5)".
        int state = (Integer) value.getValue();

        if (state == 0) {
            toastText.setText(LanguageManager.getLocalizedString(mContext, R.string.MIDS_PG_POP_COULD_NOT_CONNECT_TO_PC));
        } else {
            String errorStr = String.format(Locale.getDefault(), "%s (%d)", LanguageManager.getLocalizedString(mContext, R.string.MIDS_PG_POP_COULD_NOT_CONNECT_TO_PC), state);
            toastText.setText(errorStr);
        }

        // The notice is raised above sibling views so the fragment content cannot cover it.
        show(noticeLayout);
        noticeLayout.bringToFront();

        // The activity closes 1.5 seconds later through doneHandle unless onDestroy removes the
        // callback first.
        mHandler.postDelayed(this::doneHandle, 1500L);
    }

    @Override
    public void stopTimer() {
        // Only a MyGameFragment in the container has its game list timer cancelled; otherwise
        // nothing happens.
        Fragment myGameFrag = getSupportFragmentManager().findFragmentById(R.id.contentFragment);
        if (myGameFrag instanceof MyGameFragment) {
            ((MyGameFragment) myGameFrag).cancelGameListTimer();
        }
    }
}
