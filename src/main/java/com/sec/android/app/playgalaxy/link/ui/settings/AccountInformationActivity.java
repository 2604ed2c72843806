/*
 * Shows the signed-in account's e-mail and either a beta card or a normal info layout, chosen on
 * each onResume from a stored preference. Clicks pass a 500 ms debounce and are then run 500 ms
 * later through a WeakHandler, whose pending callbacks are dropped in onDestroy. Fragments placed
 * in frameLayout report back through FragmentToActivity: step 0 hides the container and gives
 * focus back to the account button, and step 1 shows the container and adds the fragment. After a
 * return from the account settings screen, logOut is called if no account of the queried type
 * remains.
 */
package com.sec.android.app.playgalaxy.link.ui.settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.ui.LinkBaseActivity;
import com.sec.android.app.playgalaxy.link.ui.fragment.BaseFragment;
import com.sec.android.app.playgalaxy.link.ui.fragment.PlanListBetaFragment;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.badoo.mobile.util.WeakHandler;

public class AccountInformationActivity extends LinkBaseActivity implements
        BaseFragment.FragmentCallback, View.OnClickListener {
    private FrameLayout fragmentContainer;
    /**
     * True only while the fragment container is visible; it is changed only by showFragment and
     * hideFragment.
     */
    private boolean fragmentShown = false;
    /**
     * Refreshed in every onResume, not only at creation.
     */
    private boolean isBeta = false;

    private NestedScrollView scrollView;
    private LinearLayout normalLayout;
    private CardView betaCard;
    private LinearLayout closeButton, accountButton;
    private TextView emailText;
    /**
     * Created at the end of onCreate and set to null in onDestroy after its queued callbacks are
     * removed.
     */
    private WeakHandler handler;

    private final int settingsRequestCode = 1;
    private long lastClickTime = 0;
    /**
     * Used only as the log tag for focus tracing.
     */
    private final String focusTag = "focus_tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558428);
        EventBus.getDefault().register(this);

        initViews();
        setListeners();

        handler = new WeakHandler();
    }

    private void initViews() {
        fragmentContainer = findViewById(R.id.frameLayout);
        normalLayout = findViewById(R.id.ll_info_normal);
        betaCard = findViewById(R.id.cv_card);
        closeButton = findViewById(R.id.close_button);
        accountButton = findViewById(R.id.ll_account_center);
        scrollView = findViewById(R.id.scroll_view);
        emailText = findViewById(R.id.email_text);

        // The e-mail comes from the base class and is set once, at creation.
        emailText.setText(getSSAEmail());
    }

    private void setListeners() {
        closeButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        betaCard.setOnClickListener(this);
        accountButton.post(() -> DeviceUtils.requestFocusSafely(accountButton));
    }

    @Override
    public void FragmentToActivity(int step, BaseFragment f) {
        // Any step other than 0 or 1 is ignored.
        if (step == 0) {
            hideFragment();
            DeviceUtils.requestFocusSafely(accountButton);
        } else if (1 == step) {
            showFragment(f);
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the fragment container and restores focus first; super.onBackPressed runs in
        // either case.
        if (fragmentShown) {
            hideFragment();
            DeviceUtils.requestFocusSafely(accountButton);
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            Logger.logDebug("Don't allow click too quickly");
            return;
        }
        lastClickTime = now;
        switch (v.getId()) {
            case R.id.close_button:
                finish();
                break;
            case R.id.ll_account_center:
                // The extra 500 ms delay runs on the handler, so the action does not run inside
                // the click callback itself.
                handler.postDelayed(this::openAccountSettings, 500);
                break;
            case R.id.cv_card:
                handler.postDelayed(() -> showPlanList() , 500);
                break;
        }
    }

    /**
     * Clears the base focus effect, then adds the popup fragment to frameLayout under the tag
     * PlanListPopup; fragmentShown is not changed here.
     */
    private void showPlanList() {
        clearFocusEffect();
        addFragment(R.id.frameLayout, new PlanListBetaFragment(), "PlanListPopup");
    }

    public void openAccountSettings() {
        AccountManager accountManager = AccountManager.get(this);
        Account[] accounts = accountManager.getAccountsByType("com.osp.app.signin");
        // With no account of this type, nothing is launched.
        if (accounts.length > 0) {
            Intent intent;
            // The settings action string depends on the platform level: O_MR1 (API 27) and later
            // use one action, older releases use the other.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                intent = new Intent("com.samsung.android.samsungaccount.action.OPEN_SASETTINGS");
            } else {
                intent = new Intent("com.msc.action.samsungaccount.accountsetting");
            }
            // settingsRequestCode lets onActivityResult recognise the return from account settings.
            startActivityForResult(intent, settingsRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. Account presence is checked again instead of relying on
        // resultCode, and an empty list means logOut.
        if (requestCode == settingsRequestCode) {
            AccountManager accountManager = AccountManager.get(this);
            Account[] accounts = accountManager.getAccountsByType("com.osp.app.signin");
            if (accounts.length == 0) {
                logOut();
            }
        }
    }

    @Override
    protected void onViewFocused(View v) {
        // Logs every focused view before the base class handles it.
        Logger.logDebugMessage(focusTag, v.toString());
        super.onViewFocused(v);

        switch (v.getId()) {
            case R.id.ll_account_center:
                scrollView.scrollTo(0, 0);
                // falls through to the focus effect
            case R.id.iv_edit_button:
            case R.id.cv_card:
            case R.id.close_button:
            case R.id.ll_info_normal:
                effectFocus(v, 0.0F, 26.0F);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedValue event) {
        handleEventBus(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dropping queued callbacks stops a delayed openAccountSettings or showPlanList from
        // running after destruction.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    private void showFragment(BaseFragment f) {
        fragmentContainer.setVisibility(View.VISIBLE);
        fragmentShown = true;

        // A null fragment still shows the container and sets fragmentShown, but starts no
        // transaction.
        if (f != null) {
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.add(R.id.frameLayout, f);
            ft.commit();
        }
    }

    private void hideFragment() {
        fragmentContainer.setVisibility(View.GONE);
        fragmentShown = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read on each resume, so a flag changed while this screen was hidden shows up on return;
        // the two branches keep exactly one of betaCard and normalLayout visible.
        isBeta = PreferenceHelper.getObject(this,
                "IS_BETA_VERSION", Boolean.class);
        if (isBeta) {
            betaCard.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
        } else {
            betaCard.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
        }
    }
}
