/*
 * Runs the sign-in screen, where one button starts an account sign-in flow and a row opens the
 * language chooser. Sign-in first checks the accounts permission on versions before O. It then
 * requests an access token if an account of type com.osp.app.signin exists, or launches the
 * add-account screen otherwise. Both return through onActivityResult: a successful add leads to a
 * token request, and a token result stores the token and the hashed user id and then sends a login
 * call handled by SignInCallback. A 60-frame loading animation is built off the main thread for
 * the progress overlay.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.hash.Hashing;

import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.api.ApiClient;
import com.sec.android.app.playgalaxy.link.api.ApiInterface;
import com.sec.android.app.playgalaxy.link.api.CoreNative;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.model.Language;
import com.sec.android.app.playgalaxy.link.model.request.SnsLoginPayload;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.nio.charset.StandardCharsets;

public class SignInActivity extends LinkBaseActivity implements View.OnClickListener {
    private final String TAG = "PGL_TOKEN";
    private Button signInButton;
    private RelativeLayout rlLanguageSetting;
    private RelativeLayout rlSigninContainer;
    private LinearLayout progressContainer;
    private ImageView progressImage;
    /**
     * Client id from CoreNative.getSecretId(1), sent with both the add-account intent and the
     * token intent.
     */
    private String secretId;
    private Activity activity;
    private AnimationDrawable frameAnimation;
    /**
     * Holds the animation-building subscription; onDestroy disposes it through destroyRx.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private final int REQUEST_ACCESS_TOKEN = 1001;
    private final int REQUEST_ADD_ACCOUNT = 1000;
    /**
     * Language code captured before opening the chooser, compared again with the stored code when
     * the chooser returns.
     */
    String previousLanguageCode;

    private void logLoginEvent() {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("login", params);
    }

    /**
     * initSecretAndSession runs first so secretId is ready. disposables must exist before
     * initAnimation adds a subscription to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        initSecretAndSession();

        disposables = new io.reactivex.disposables.CompositeDisposable();
        activity = this;
        bindViews();
        updateLanguageLabel();
        setListeners();
        initAnimation();

    }

    /**
     * Looks up raw resources loading_1_00 to loading_1_59 by name and adds each one as a 50 ms
     * frame, about three seconds per cycle. The frames are built on the computation scheduler, and
     * the background is set and started on the main thread.
     */
    private void startLoadingAnimation() {
        disposables.add(io.reactivex.Completable.fromAction(() -> {
            for (int frame = 0; frame < 60; frame++) {
                String frameId = "loading_1_" + String.format("%02d", frame);
                int frameResId = getResources().getIdentifier(frameId, "raw",
                        mContext.getPackageName());
                frameAnimation.addFrame(mContext.getDrawable(frameResId), 50);
            }

        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(() -> {
            progressImage.setBackground(frameAnimation);
            frameAnimation.start();
        }));
    }

    private void bindViews() {
        signInButton = findViewById(R.id.signin_button);
        rlLanguageSetting = findViewById(R.id.rl_language_setting);


        rlSigninContainer = findViewById(R.id.signin_container);
        progressContainer = findViewById(R.id.progress_container);
        progressImage = findViewById(R.id.progress_image);
        // Alpha 0 makes the container's foreground drawable invisible.
        rlSigninContainer.getForeground().setAlpha(0);

    }

    private void setListeners() {
        signInButton.setOnClickListener(this);
        rlLanguageSetting.setOnClickListener(this);
        // Always focus on login button
        signInButton.post(() -> DeviceUtils.requestFocusSafely(signInButton));
    }

    /**
     * bringToFront keeps the progress overlay drawn above the sign-in container.
     */
    private void showProgress() {
        show(progressContainer);
        progressContainer.bringToFront();
    }

    final void hideProgress() {
        hide(progressContainer);
    }

    /**
     * Reads the stored Language object. It runs on create and on every resume, so the label
     * follows a change made in the chooser.
     */
    private void updateLanguageLabel() {
        TextView language = findViewById(R.id.tv_language);
        Language selectedLanguage = PreferenceHelper.getObject(this, "language",
                Language.class);
        language.setText(selectedLanguage.getName());
    }

    private void initAnimation() {
        frameAnimation = new AnimationDrawable();
        startLoadingAnimation();
    }

    private void initSecretAndSession() {
        PGLApplication.getInstance().initialize();
        secretId = CoreNative.getSecretId(1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signin_button:
                showProgress();
                startSignIn();
                // Disabled to stop repeated sign-in attempts. It is re-enabled on a non-OK result,
                // a denied permission or a missing account screen.
                signInButton.setEnabled(false);
                break;
            case R.id.rl_language_setting:
                previousLanguageCode = PreferenceHelper
                        .getObject(this, "language", Language.class)
                        .getCode();
                Intent intent = new Intent(this, LanguageChooseActivity.class);
                // Request code 10 identifies the chooser result in onActivityResult.
                startActivityForResult(intent, 10);
                break;
        }
    }

    /**
     * Before O, a missing GET_ACCOUNTS grant triggers a permission request with code 2 and returns
     * with progress still shown; onRequestPermissionsResult resumes from there. Otherwise the
     * account activity is started and progress is hidden at once.
     */
    private void startSignIn() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Check permission
            if (checkSelfPermission(android.Manifest.permission.GET_ACCOUNTS)
                    != PackageManager.PERMISSION_GRANTED) {

                androidx.core.app.ActivityCompat.requestPermissions(activity,
                        new String[]{android.Manifest.permission.GET_ACCOUNTS},
                        2);
                return;
            }
        }

        Account[] accounts = AccountManager.get(this)
                .getAccountsByType("com.osp.app.signin");
        if (accounts.length > 0) {
            requestAccessToken();
        } else {
            addAccount();
        }
        hideProgress();


    }

    /**
     * The language check for code 10 runs whatever the result code is. Any non-OK result, the
     * chooser's included, then hides progress and re-enables the button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 10) {
            String currentLanguageCode = PreferenceHelper
                    .getObject(this, "language", Language.class).getCode();
            if (!currentLanguageCode.equals(previousLanguageCode)) {
                // language updated, reload current screen
                reloadThisActivity();
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_ADD_ACCOUNT) {
                requestAccessToken();
            } else if (requestCode == REQUEST_ACCESS_TOKEN) {
                // Progress is shown again while the login call is in flight.
                showProgress();
                // Extract Access_token from data intent

                String tokenData = data.getStringExtra("access_token");
                PGLApplication.setAccessToken(getApplicationContext(), tokenData);

                String userId = data.getStringExtra("user_id");
                // Only the SHA-256 hex of the UTF-8 user id is stored, never the raw value.
                PGLApplication.setUserId(getApplicationContext(),
                        Hashing.sha256().hashString(userId, StandardCharsets.UTF_8).toString());
                String authUrl = data.getStringExtra("auth_server_url");
                logLoginEvent();
                ApiInterface loginService = ApiClient.getInstance().create(ApiInterface.class);
                loginService
                        .snsLogin(new SnsLoginPayload("samsung", tokenData, authUrl))
                        .enqueue(new SignInCallback(SignInActivity.this));
            }
        } else {
            // Even user click cancel
            hideProgress();
            signInButton.setEnabled(true);
            if (data != null) {

                Logger.logDebugMessage(TAG,
                        "error message = " + data.getStringExtra("error_message"));
            }
        }
    }

    /**
     * If getSSAEmail is non-empty, its SHA-256 hex is stored as the email. The intent asks for the
     * listed extra fields, and its result comes back under REQUEST_ACCESS_TOKEN.
     */
    private void requestAccessToken() {

        if (getSSAEmail().length() > 0) {
            PGLApplication
                    .setEmail(getApplicationContext(), DeviceUtils.sha256Hex(getSSAEmail()));
        }
        String[] additionalInfo = new String[]{
                "user_id",
                "birthday",
                "email_id",
                "mcc",
                "server_url",
                "cc",
                "api_server_url",
                "auth_server_url",
                "device_physical_address_text",
        };

        Intent intent = new Intent("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
        intent.putExtra("client_id", secretId);
        intent.putExtra("additional", additionalInfo);
        intent.putExtra("progress_theme", "dark");
        startActivityForResult(intent, REQUEST_ACCESS_TOKEN);

    }

    /**
     * If no activity handles the action, the error is logged and the button is re-enabled;
     * startSignIn has already hidden progress.
     */
    private void addAccount() {
        String userPackageName = getPackageName();
        Intent intent = new Intent("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
        intent.putExtra("client_id", secretId);
        intent.putExtra("mypackage", userPackageName);
        intent.putExtra("OSP_VER", "OSP_02");
        intent.putExtra("MODE", "ADD_ACCOUNT");
        try {
            startActivityForResult(intent, REQUEST_ADD_ACCOUNT);
        } catch (ActivityNotFoundException e) {
            Logger.logErrorStack(e);
            signInButton.setEnabled(true);
        }
    }

    /**
     * A grant on request 2 retries startSignIn. A denial or an empty result hides progress and
     * re-enables the button.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        if (requestCode == 2) {

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted.
                startSignIn();
            } else {
                hideProgress();
                signInButton.setEnabled(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateLanguageLabel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroyRx's return value replaces the field.
        disposables = destroyRx(disposables);

    }

    /**
     * Only the listed ids get the 4.0/18.5 focus effect; any other view gets none.
     */
    @Override
    protected void onViewFocused(View view) {
        super.onViewFocused(view);
        switch (view.getId()) {
            case R.id.signin_button:
            case R.id.rl_language_setting:
            case 2131362342:
            case 2131362344:
                effectFocus(view, 4.0F, 18.5F);
                break;
            default:
                break;
        }
    }
}
