/*
 * Main settings screen, with entries leading to the account, detailed settings, language and about
 * screens. onCreate binds the views through ButterKnife, registers with EventBus and wires the
 * listeners. onClick debounces taps and either starts another activity or, for account and
 * language, starts one for a result. onActivityResult then reloads the screen when the stored
 * language code has changed, and logs out when no account of the checked type remains. onDestroy
 * undoes the bus registration, the view bindings and any pending delayed account launch.
 */
package com.sec.android.app.playgalaxy.link.ui.settings;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.model.Language;
import com.sec.android.app.playgalaxy.link.ui.LanguageChooseActivity;
import com.sec.android.app.playgalaxy.link.ui.LinkBaseActivity;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import com.badoo.mobile.util.WeakHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsActivity extends LinkBaseActivity implements View.OnClickListener {
    private final String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Time of the last accepted click in milliseconds, used by onClick's 500 ms debounce.
     */
    private long lastClickTime = 0;
    /**
     * Delays the account screen launch. onDestroy clears it, so no delayed call outlives the
     * activity.
     */
    private WeakHandler delayedHandler;
    private Unbinder unbinder;
    /**
     * Request code for the account screen; the language chooser uses 10.
     */
    private final int settingsRequestCode = 1;

    /**
     * Package-private so that SettingsActivity_ViewBinding can assign these fields; they are null
     * again after unbind in onDestroy.
     */
    TextView tvLanguageSetting;
    LinearLayout btnAccount;
    LinearLayout btnDetail;
    LinearLayout btnLanguage;
    LinearLayout btnAbout;
    RelativeLayout navigation;
    RelativeLayout rlSettingContainer;
    RelativeLayout rlEnglish;
    RelativeLayout rlKorean;
    LinearLayout backButton;
    TextView emailSa;

    /**
     * Language code captured just before the chooser opens, and compared in onActivityResult.
     */
    String previousLanguageCode;


    private void setupHeader() {
        emailSa.setText(getSSAEmail());
        rlEnglish.setOnClickListener(this);
        rlKorean.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupButtons() {
        btnAccount.setOnClickListener(this);
        btnDetail.setOnClickListener(this);
        btnLanguage.setOnClickListener(this);
        btnAbout.setOnClickListener(this);
        // Posted so it runs after the view is attached. Focus ends on btnAccount because it is
        // requested last.
        btnAccount.post(() -> {
            DeviceUtils.requestFocusSafely(btnDetail);
            DeviceUtils.requestFocusSafely(btnAccount);
        });
    }

    public void openAccountSettings() {
        // Does nothing when no account of this type is present. The action string depends on
        // whether the SDK is at least O_MR1.
        if (AccountManager.get(this).getAccountsByType("com.osp.app.signin").length > 0) {
            Intent intent;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
                intent = new Intent("com.samsung.android.samsungaccount.action.OPEN_SASETTINGS");
            } else {
                intent = new Intent("com.msc.action.samsungaccount.accountsetting");
            }
            startActivityForResult(intent, settingsRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result from the language chooser. It ignores resultCode and compares only the language
        // codes.
        if (requestCode == 10) {
            Language currentLanguage = PreferenceHelper.getObject(this, "language", Language.class);
            if (!currentLanguage.getCode().equals(previousLanguageCode)) {
                //language changed
                reloadThisActivity();
            }
        }

        // Every return from the account screen re-checks the accounts, whatever resultCode is; if
        // none are left, the user is logged out.
        if (requestCode == settingsRequestCode) {
            if (AccountManager.get(this).getAccountsByType("com.osp.app.signin").length == 0) {
                // Sign out now
                logOut();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An open language popup takes the back press instead of leaving the screen.
        if (getPopupIsShowed()) {
            hideLanguagePopUp();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // mis-clicking prevention
        long clickTime = System.currentTimeMillis();
        // Example: with clicks at 1000 ms and 1400 ms, the second comes 400 ms later and is
        // dropped. Because lastClickTime stays 1000, a click at 1550 is accepted.
        if (clickTime - lastClickTime < 500L) {
            Logger.logDebugMessage(TAG, "Don't allow click too quickly");
            return;
        }
        lastClickTime = clickTime;
        Intent newIntent;
        switch (v.getId()) {
            // Ids without a case return here without hiding the language popup.
            default:
                return;
            case R.id.account_button:
                // Delayed 200 ms through the WeakHandler; onDestroy removes it if it is still
                // pending.
                delayedHandler.postDelayed(() -> openAccountSettings(), 200L);
                break;

            case R.id.detail_setting_button:
                Logger.logDebugMessage(TAG, "Go to detail setting screen");
                newIntent = new Intent(mContext, DetailedSettingsActivity.class);
                startActivity(newIntent);
                break;
            case R.id.language_button:
                Logger.logDebugMessage(TAG, "Show language setting");
                // Dims the container foreground while the chooser is open, and onResume sets it
                // back to 0. This case returns early, which skips hideLanguagePopUp.
                rlSettingContainer.getForeground().setAlpha(40);
                Language currentLanguage = PreferenceHelper.getObject(this, "language", Language.class);
                previousLanguageCode = currentLanguage.getCode();
                Intent intent = new Intent(this, LanguageChooseActivity.class);
                startActivityForResult(intent, 10);
                return;

            case R.id.button_about:
                Logger.logDebug("Go to about PlayGalaxy Link screen");
                newIntent = new Intent(mContext, AboutPGLActivity.class);
                startActivity(newIntent);

                break;
        }
        hideLanguagePopUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must follow setContentView so that the bound views exist, and must come before
        // setupHeader and setupButtons, which use them.
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        delayedHandler = new WeakHandler();

        setupHeader();

        navigation.findViewById(R.id.back_btn).setOnClickListener(view -> finish());
        ((TextView) navigation.findViewById(R.id.textView)).setText(R.string.menu_settings);

        // Needs a Language object stored under "language"; its name labels the language entry.
        Language language = PreferenceHelper.getObject(this, "language", Language.class);
        tvLanguageSetting.setText(language.getName());
        setupButtons();
        // getForeground must return a drawable here and in onResume, because it is used without a
        // null check.
        rlSettingContainer.getForeground().setAlpha(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        // Drops a pending delayed openAccountSettings, so it cannot run after the activity is
        // destroyed.
        delayedHandler.removeCallbacksAndMessages(null);
        delayedHandler = null;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedValue event) {
        handleEventBus(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        rlSettingContainer.getForeground().setAlpha(0);
    }

    @Override
    protected void onViewFocused(View view) {
        super.onViewFocused(view);
        switch (view.getId()) {
            case R.id.account_button:
            case R.id.detail_setting_button:
            case R.id.language_button:
            case R.id.button_about:
            case R.id.back_btn:
                // The main buttons get the focus effect only when there is a single external
                // input, while the language rows always get it.
                if (DeviceUtils.hasSingleExternalInput()) {
                    effectFocus(view, 0, 26);
                }
                break;
            case R.id.rl_language_english:
            case R.id.rl_language_korean:
                effectFocus(view, 0, 18.5f);
                break;
            default:
                if (DeviceUtils.hasSingleExternalInput()) {
                    effectFocus(view, 0, 26);
                }
        }
    }


    @Override
    public void setAllViewClickable(boolean clickable) {
        // Covers only these five views; the language rows keep their clickability.
        backButton.setClickable(clickable);
        btnAccount.setClickable(clickable);
        btnDetail.setClickable(clickable);
        btnLanguage.setClickable(clickable);
        btnAbout.setClickable(clickable);
    }

}
