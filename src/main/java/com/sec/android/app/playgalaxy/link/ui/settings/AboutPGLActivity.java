/*
 * Shows an about screen with the title, version text, a status row, two license rows and an
 * underlined support e-mail link, then starts an asynchronous version check. PglStatusCallback
 * receives that result and writes it back into the package-visible fields statusText, statusLayout
 * and licenseAgreementLayout. Clicks on the close button, license rows and e-mail link all go
 * through one onClick, which drops a click arriving within 500 ms of the last accepted one. The
 * activity is registered with EventBus from onCreate to onDestroy, and each CodedValue it receives
 * goes to the base class.
 */
package com.sec.android.app.playgalaxy.link.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.manager.AppVersionChecker;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.ui.LinkBaseActivity;
import com.sec.android.app.playgalaxy.link.ui.SubAboutActivity;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutPGLActivity extends LinkBaseActivity implements View.OnClickListener {
    private final String TAG = AboutPGLActivity.class.getSimpleName();
    private final String supportEmail = "help@support.example";

    private TextView titleView;
    private LinearLayout closeButton;
    private TextView versionText;
    /**
     * Package-visible, along with headerView and the layouts below, so PglStatusCallback can
     * update them directly.
     */
    TextView statusText;
    private TextView emailLink;
    View headerView;
    LinearLayout licenseAgreementLayout, openSourceLicenseLayout;
    LinearLayout statusLayout;
    /**
     * Starts at 0 so the first click is always accepted; it is updated only when a click is
     * accepted.
     */
    private long lastClickTime = 0;
    /**
     * Blocks repeated chooser launches; onResume clears it, so the link works once per visit to
     * the screen.
     */
    private boolean emailSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558441);
        // Paired with unregister in onDestroy; while registered, onMessageEvent receives
        // CodedValue events on the main thread.
        EventBus.getDefault().register(this);

        initViews();
        // The callback of this check writes statusText and reads statusLayout and
        // licenseAgreementLayout, so initViews must bind them first.
        requestStatus();
        // Also queues an initial focus on the license row; the status callback may later post its
        // own focus request.
        setListeners();
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_activity_title);
        titleView.setText(LanguageManager.getLocalizedString(mContext, 2131755011));

        versionText = findViewById(R.id.tv_pgl_version);
        statusText = findViewById(R.id.tv_pgl_status);
        statusLayout = findViewById(R.id.ll_pgl_status);

        headerView = findViewById(R.id.ll_header);
        licenseAgreementLayout = findViewById(R.id.ll_license_agreement);
        openSourceLicenseLayout = findViewById(R.id.ll_open_source_license);
        emailLink = findViewById(R.id.tv_pgl_help);
        // Looked up inside the header view rather than the whole layout.
        closeButton = headerView.findViewById(R.id.close_button);

        // OR-ing keeps the TextView's existing paint flags and only adds underlining.
        emailLink.setPaintFlags(emailLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        emailLink.setText(supportEmail);

        versionText.setText("1.0.6.1111bbaf");
    }

    private void setListeners() {
        closeButton.setOnClickListener(this);
        licenseAgreementLayout.setOnClickListener(this);
        openSourceLicenseLayout.setOnClickListener(this);
        emailLink.setOnClickListener(this);
        // Posted so the focus request runs on a later main-loop turn, after onCreate has returned.
        licenseAgreementLayout.post(() -> DeviceUtils.requestFocusSafely(licenseAgreementLayout));
    }

    @Override
    public void onClick(View v) {
        // Worked example: clicks at 1000, 1300 and 1500 ms give 1000 accepted, 1300 dropped (300 <
        // 500, lastClickTime stays 1000), and 1500 accepted (500 is not < 500).
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            Logger.logDebugMessage(TAG, "Don't allow click too quickly");
            return;
        }
        lastClickTime = now;
        Intent subIntent;
        switch (v.getId()) {
            case R.id.close_button:
                finish();
                break;
            // Both license rows open SubAboutActivity and differ only in the localized "title"
            // extra.
            case R.id.ll_license_agreement:
                subIntent = new Intent(mContext, SubAboutActivity.class);
                subIntent.putExtra("title", LanguageManager.getLocalizedString(mContext, 2131755120));
                startActivity(subIntent);
                break;
            case R.id.ll_open_source_license:
                subIntent = new Intent(mContext, SubAboutActivity.class);
                subIntent.putExtra("title", LanguageManager.getLocalizedString(mContext, 2131755085));
                startActivity(subIntent);
                break;
            case R.id.tv_pgl_help:
                sendEmail();
                break;
        }
    }

    @Override
    protected void onViewFocused(View v) {
        super.onViewFocused(v);

        // The listed views share one set of focus-effect parameters; any other focused view gets
        // only the base class handling.
        switch (v.getId()) {
            case R.id.close_button:
            case R.id.ll_license_agreement:
            case R.id.ll_open_source_license:
            case R.id.ll_pgl_status:
            case R.id.tv_pgl_help:
                effectFocus(v, 2.0F, 18.5F);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedValue event) {
        handleEventBus(event);
    }

    private void sendEmail() {
        // emailSent is set after the attempt whether or not a chooser opened, so a second tap
        // before the next onResume does nothing.
        if (!emailSent) {
            Logger.logVerboseMessage(TAG, "Send email to pgl help");

            // Uri.fromParts places the address in the scheme-specific part of a mailto URI, and
            // ACTION_SENDTO then matches only e-mail handlers.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", supportEmail, null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, LanguageManager.getLocalizedString(mContext, 2131755087));
            // If no activity can take the chooser intent, ActivityNotFoundException is caught and
            // only logged.
            try {
                startActivity(Intent.createChooser(emailIntent,
                        LanguageManager.getLocalizedString(mContext, 2131755087)));
            } catch (ActivityNotFoundException ex) {
                Logger.logErrorPair(TAG, "There is no email client installed.");
            }
            emailSent = true;
        }
    }

    public void requestStatus() {
        // The callback keeps a reference to this activity and updates its views when the check
        // ends.
        AppVersionChecker.checkVersion(mContext, new PglStatusCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        emailSent = false;
    }
}
