/*
 * Wires every screen to shared app objects and to input. onCreate takes CoreNative and Parsec from
 * the application and links them, onPostCreate routes each window focus change to onViewFocused,
 * and onResume and onPause add and remove the input-device listener as a pair. The more popup is
 * built anew on each show, and its dismiss listener is the one place its fields and the clickable
 * state are reset. Popups raised by handleEventBus use this activity as listener, so their answers
 * arrive in doneAction.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.input.InputManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.Unbinder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.api.CoreNative;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.model.Language;
import com.sec.android.app.playgalaxy.link.ui.callback.JsonActionListener;
import com.sec.android.app.playgalaxy.link.ui.focusview.FocusEffectView;
import com.sec.android.app.playgalaxy.link.ui.settings.AskForSupportSettingsActivity;
import com.sec.android.app.playgalaxy.link.ui.settings.FAQActivity;
import com.sec.android.app.playgalaxy.link.ui.settings.SettingsActivity;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler.AlertCode;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler.PopupType;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONException;
import org.json.JSONObject;

import parsec.bindings.Parsec;

/**
 * Base of the app's activities: shared fields, the controller focus effect, the "more" popup menu
 * and the handling of connection-loss events.
 */
public class LinkBaseActivity extends AppCompatActivity implements JsonActionListener {

    public Context mContext;
    public PGLApplication mApp;
    public CoreNative coreNativeIns;
    public Parsec parsecIns;
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Set by a subclass that binds views. onDestroy unbinds it once and then clears it.
     */
    public Unbinder mUnbinder;
    /**
     * Set by screens that draw their own focus; the focus effect and onViewFocused are skipped.
     */
    public boolean isFocusConceptDisable = false;

    private FocusEffectView focusEffectView;
    private BaseControllerListener controllerListener;
    private PopupWindow popupMoreMenu;
    private TextView noticeMenuItem;
    /**
     * True from showing the more popup until its dismiss listener runs. It stops a second popup
     * from opening over the first.
     */
    private boolean popupIsShowed = false;

    public interface OnItemSelectedListener {
        void onItemSelected(int pos, String text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mApp = (PGLApplication) getApplication();
        coreNativeIns = mApp.getCoreNative();
        parsecIns = mApp.getParsec();
        // CoreNative routes its calls through this instance once the app is ready.
        coreNativeIns.setParsec(parsecIns);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The focus effect is created here, and effectFocus relies on it existing;
        // clearFocusEffect checks it for null before use.
        focusEffectView = new FocusEffectView(this);
        controllerListener = new BaseControllerListener(this);
    }

    /**
     * Registered after the subclass has set its content, so the window's decor is already the
     * one that stays.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A null new focus, which happens when focus leaves the window's views, is ignored.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {
            if (newFocus != null && !isFocusConceptDisable) {
                onViewFocused(newFocus);
            }
        });
    }

    @Override
    protected void onResume() {
        // The device listener is registered on resume and removed on pause, so
        // BaseControllerListener hears device changes only while this screen is in front. The null
        // handler delivers its callbacks on the calling thread's looper.
        super.onResume();
        ((InputManager) getSystemService(Context.INPUT_SERVICE)).registerInputDeviceListener(controllerListener, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((InputManager) getSystemService(Context.INPUT_SERVICE)).unregisterInputDeviceListener(controllerListener);
        // Drops the focus highlight when the screen leaves the front, so it is not left on a stale
        // view.
        clearFocusEffect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the popup runs its dismiss listener, which clears the popup fields and
        // restores clicks.
        hidePopupMoreMenu();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    /**
     * Hook called with each view that gains focus in this window.
     */
    protected void onViewFocused(View view) {
    }

    public void effectFocus(View view, float offset, float radius) {
        if (isFocusConceptDisable) {
            return;
        }
        // A null view clears the current highlight instead of moving it. While the focus concept
        // is disabled, even a null view changes nothing.
        if (view == null) {
            clearFocusEffect();
            return;
        }
        focusEffectView.bindFocus(view, offset, radius);
    }

    public void effectFocus(Dialog dialog, Button button, int offset, int radius) {
        if (isFocusConceptDisable) {
            return;
        }
        focusEffectView.bindDialogFocus(dialog, button, offset, radius);
    }

    public void clearFocusEffect() {
        if (focusEffectView != null) {
            focusEffectView.unbindFocus();
            focusEffectView.stopAnimation();
        }
    }

    public void show(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * hide keeps the view's space in the layout (INVISIBLE), while remove frees it (GONE). show,
     * hide and remove all ignore a null view.
     */
    public void hide(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.INVISIBLE);
    }

    public void remove(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
    }

    /**
     * disable true keeps focus and input from the layout under an overlay; false gives them back.
     */
    public void disableBehindLayout(View layout, boolean disable) {
        if (layout == null) {
            return;
        }
        // Only a ViewGroup's children can be kept from taking focus. setEnabled applies to this
        // view alone and does not pass down to its children.
        if (layout instanceof ViewGroup) {
            ((ViewGroup) layout).setDescendantFocusability(disable ? ViewGroup.FOCUS_BLOCK_DESCENDANTS : ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        }
        layout.setEnabled(!disable);
    }

    /**
     * Shared handling of the connection-loss events for screens that do not handle them
     * themselves; the popups answer through doneAction.
     */
    protected void handleEventBus(CodedValue value) {
        switch (value.getCode()) {
            // Code 8 expects an Integer value, which is passed to DeviceUtils.sendConnectionError
            // along with this activity as context and as listener.
            case 8:
                Logger.logDebugMessage("Socket message", "EB_CONNECTION_DISCONNECTED");
                DeviceUtils.sendConnectionError(this, this, (Integer) value.getValue());
                break;
            case 9:
                Logger.logDebugMessage("Socket message", "EB_USER_DISCONNECTED");
                PopupAlertHandler.showPopupAlert(this, this, PopupType.MESSAGE, AlertCode.EB_USER_DISCONNECTED, null);
                break;
            case 10:
                Logger.logDebugMessage("Socket message", "EB_APP_CLOSED");
                PopupAlertHandler.showPopupAlert(this, this, PopupType.MESSAGE, AlertCode.EB_APP_CLOSED, null);
                break;
            // Code 11 carries a JSON string for the popup. If it cannot be parsed, the method
            // returns before the keyboard and timer steps.
            case 11:
                try {
                    Logger.logDebugMessage("Socket message", "EB_CONNECTION_REPLACED");
                    PopupAlertHandler.showPopupAlert(this, this, PopupType.MESSAGE, AlertCode.EB_CONNECTION_REPLACED, new JSONObject((String) value.getValue()));
                } catch (JSONException e) {
                    Logger.logErrorStack(e);
                    return;
                }
                break;
            // Code 19 and any unlisted code return early, so only codes 8 to 11 reach the steps
            // after the switch.
            case 19:
                Logger.logDebug("isShowNetworkQuality = " + DeviceUtils.networkQualityPopupShown);
                return;
            default:
                return;
        }
        // After one of those codes is handled, the keyboard is closed and the subclass's timer
        // hook is called.
        hideKeyboardBase();
        stopTimer();
    }

    /**
     * The connection-loss popups close the screen; other codes leave it open.
     */
    @Override
    public void doneAction(JSONObject json, AlertCode code) {
        // The alert code's ordinal indexes the switch-map table, and the value found picks the
        // case. Values 1 to 5 hide the keyboard and finish this screen; any other value leaves it
        // open.
        switch (EventBusErrorSwitchMap.ALERT_CODE_SWITCH_MAP[code.ordinal()]) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                hideKeyboardBase();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Anchor of the "more" popup menu; screens with a more button return its id.
     */
    public int getSettingId() {
        // NO_ID makes findViewById return null, so showPopupMoreMenu does nothing on screens that
        // do not override this.
        return View.NO_ID;
    }

    public boolean getPopupIsShowed() {
        return popupIsShowed;
    }

    public void showPopupMoreMenu() {
        View anchor = findViewById(getSettingId());
        if (anchor == null || popupIsShowed) {
            return;
        }
        clearFocusEffect();
        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackground(new ColorDrawable(0xF0303030));
        addMenuItem(menu, R.string.menu_settings, SettingsActivity.class);
        noticeMenuItem = addMenuItem(menu, R.string.MIDS_PG_BODY_NOTICES, NoticeActivity.class);
        addMenuItem(menu, R.string.MIDS_PG_OPT_FEEDBACK, AskForSupportSettingsActivity.class);
        addMenuItem(menu, R.string.IDS_SGS_HEADER_HELP, FAQActivity.class);
        // The badge is set only once the notice item exists. Later calls change it only while this
        // menu is open, since the dismiss listener nulls the item.
        setVisibleNoticeBadge();

        // Passing true for focusable lets the popup take key and controller input, and
        // setOutsideTouchable makes a touch outside it dismiss it.
        popupMoreMenu = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupMoreMenu.setOutsideTouchable(true);
        popupMoreMenu.setOnDismissListener(() -> {
            popupIsShowed = false;
            popupMoreMenu = null;
            noticeMenuItem = null;
            setAllViewClickable(true);
        });
        popupIsShowed = true;
        // Clicks behind the popup are turned off while it is open and back on in the dismiss
        // listener. Both calls go to the subclass hook.
        setAllViewClickable(false);
        popupMoreMenu.showAsDropDown(anchor);
        // Focusing the first item, the settings entry, lets a controller or keyboard start
        // navigating at once.
        menu.getChildAt(0).requestFocus();
    }

    private TextView addMenuItem(LinearLayout menu, int titleId, Class<?> screen) {
        // 16 dp in pixels: at a density of 2 that is 32 px of padding, 64 px on the right and 16
        // px between the text and the badge.
        int padding = DeviceUtils.dpToPx(this, 16.0F);
        TextView item = new TextView(this);
        item.setText(LanguageManager.getLocalizedString(this, titleId));
        item.setTextColor(getColor(R.color.text_color_off));
        item.setTextSize(18);
        item.setPadding(padding, padding, padding * 2, padding);
        item.setCompoundDrawablePadding(padding / 2);
        item.setFocusable(true);
        item.setClickable(true);
        item.setOnFocusChangeListener((v, hasFocus) ->
                item.setTextColor(getColor(hasFocus ? R.color.text_color_on : R.color.text_color_off)));
        item.setOnClickListener(v -> {
            // The popup is dismissed before the new screen starts, so this screen's state is
            // already reset when the user comes back.
            hidePopupMoreMenu();
            startActivity(new Intent(this, screen));
        });
        menu.addView(item);
        return item;
    }

    public void hidePopupMoreMenu() {
        // dismiss runs the dismiss listener, which nulls popupMoreMenu, so a second call does
        // nothing.
        if (popupMoreMenu != null) {
            popupMoreMenu.dismiss();
        }
    }

    public void hideLanguagePopUp() {
        hidePopupMoreMenu();
        setAllViewClickable(true);
    }

    /**
     * Marks the notices entry of the more menu while some notice is unread.
     */
    public void setVisibleNoticeBadge() {
        // The badge shows only when a network is available and the "read all notice" preference is
        // false, which is its value when never stored.
        if (DeviceUtils.isNetworkAvailable(this) && !PreferenceHelper.getBoolean(this, "read all notice", false)) {
            if (noticeMenuItem != null) {
                noticeMenuItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.new_icon, 0);
            }
        } else {
            hideNoticeBadge();
        }
    }

    public void hideNoticeBadge() {
        if (noticeMenuItem != null) {
            noticeMenuItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public void stopAnimationDrawable(AnimationDrawable animationDrawable) {
        if (animationDrawable == null) {
            return;
        }
        animationDrawable.stop();
        // Clearing each frame's callback as well means neither the animation nor its frames keep a
        // reference to the view they drew on.
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            animationDrawable.getFrame(i).setCallback(null);
        }
        animationDrawable.setCallback(null);
    }

    /**
     * E-mail of the signed-in account, or "" when there is none.
     */
    public String getSSAEmail() {
        // Only the first account of that type is used; if there are several, AccountManager
        // decides which comes first.
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.osp.app.signin");
        if (accounts.length > 0) {
            return accounts[0].name;
        }
        return "";
    }

    /**
     * Forgets the signed-in user and starts over at the sign-in screen.
     */
    public void logOut() {
        // disconnect is skipped when DeviceUtils already records the link as down.
        if (!DeviceUtils.isDisconnected) {
            coreNativeIns.disconnect();
        }
        // The stored credentials and profile values are blanked with empty strings rather than
        // removed.
        PGLApplication.setAccessToken(this, "");
        PGLApplication.setRefreshToken(this, "");
        PGLApplication.setAvatarUrl(this, "");
        PGLApplication.setUserId(this, "");
        PGLApplication.setEmail(this, "");
        Intent intent = new Intent(this, SignInActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the task, so Back from sign-in cannot return
        // to a signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void reloadThisActivity() {
        // finish only schedules the teardown, so the same intent then starts a fresh instance with
        // the same extras.
        finish();
        startActivity(getIntent());
    }

    public void setLanguage(String name, String code) {
        LanguageManager.setLanguage(this, new Language(name, code));
    }

    public void addFragment(int containerId, Fragment fragment, String tag) {
        // The tag serves as both the fragment's tag and its back-stack entry name, so Back removes
        // this fragment. The commit runs asynchronously.
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    public void selectSortText(TextView textView) {
        textView.setTextColor(getColor(R.color.text_color_on));
        textView.setTypeface(mApp.getMediumTypeface());
    }

    public void unSelectAllSortText(TextView textView) {
        textView.setTextColor(getColor(R.color.text_color_off));
        textView.setTypeface(mApp.getRegularTypeface());
    }

    /**
     * Called by BaseControllerListener when an input device is added (true), removed or changed.
     */
    public void updateController(boolean added) {
        Logger.logDebugMessage("LinkBaseActivity", "updateController added = " + added);
    }

    public void startControllerActivity() {
        startActivity(new Intent(this, ConnectedControllerActivity.class));
    }

    public void hideKeyboardBase() {
        DeviceUtils.hideKeyboard(this, getWindow().getDecorView());
    }

    /**
     * Returns null so a caller can write field = destroyRx(field) and drop its reference in one
     * step. clear disposes the current members, and dispose makes any later addition be disposed
     * at once.
     */
    protected CompositeDisposable destroyRx(CompositeDisposable disposable) {
        if (disposable != null) {
            disposable.clear();
            disposable.dispose();
        }
        return null;
    }

    /**
     * Hooks for subclasses.
     */
    public void showErrorToast(CodedValue value) {
    }

    public void stopTimer() {
    }

    /**
     * Hook called with false while the more popup is open, and with true when the popup closes or
     * hideLanguagePopUp runs.
     */
    public void setAllViewClickable(boolean clickable) {
    }
}
