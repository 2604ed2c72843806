/*
 * Runs the app's splash screen: it checks that the device is supported, posts a start event,
 * rebuilds the stored default virtual keypads when needed, saves a hashed device ID, and then
 * starts a version check. SplashVersionCheckListener and the dialog actions are built with this
 * activity, and the package-visible methods let them move the flow on. showCriticalUpdateDialog
 * and showNormalUpdateDialog open update popups, and routeToNextScreen waits four seconds and then
 * opens the next screen. The disposables field is shared by onCreate, routeToNextScreen and
 * onDestroy, so the delayed navigation can be disposed of when the activity is destroyed.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.sec.android.app.playgalaxy.link.MainActivity;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.manager.AppVersionChecker;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.manager.LayoutFileStore;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.model.ScaledLayout;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class SplashScreenActivity extends LinkBaseActivity {
    /**
     * Opened on "keypads.json" only inside setupVirtualKeypad, so it stays null on launches that
     * skip the keypad rebuild.
     */
    private LayoutFileStore keypadLoader;
    /**
     * Reused as a scratch builder: each of the three default layouts is built into it in turn and
     * then handed to keypadLoader.
     */
    private ScaledLayout keypadLayout;
    /**
     * Holds the timer subscription from routeToNextScreen; onDestroy passes it to destroyRx and
     * stores whatever that returns.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * The initial true is always overwritten in onCreate from the ALREADY_RUN preference; when it
     * is false, routeToNextScreen sends the user to the tutorial.
     */
    boolean alreadyRun = true;

    private void checkForUpdate() {
        // Runs as the last step of onCreate, so the keypad rebuild and the device ID are already
        // saved when the listener gets a result.
        AppVersionChecker.checkVersion(this, new SplashVersionCheckListener(this));
    }

    private void postStartEvent() {
        // Posts a CodedValue carrying code 27 to subscribers on the default EventBus; it runs only
        // once the supported-device check has passed.
        EventBus.getDefault().post(new CodedValue<>(27));
    }

    final void showCriticalUpdateDialog(String update) {
        // Shows a confirm popup tagged CRITICAL_UPDATE; SplashExitAction receives this activity
        // and the update string and handles the user's choice.
        PopupAlertHandler.showPopupAlert(this,
                new SplashExitAction(this, update),
                PopupAlertHandler.PopupType.CONFIRM, PopupAlertHandler.AlertCode.CRITICAL_UPDATE, null);
    }

    /**
     * Rebuilds the three default keypads that sit at the front of the stored keypad list and
     * shifts the saved selection so it still points at the same user keypad.
     */
    private void setupVirtualKeypad() {
        int keypadInfo = PreferenceHelper.getInt(this, "UPDATE_VIRTUAL_KEYPAD", 0);
        // The rebuild runs on a first launch or whenever UPDATE_VIRTUAL_KEYPAD is not 1. It ends
        // by writing 1, so later launches with ALREADY_RUN true skip it; for example, a returning
        // user with value 0 rebuilds once and never again.
        if(!(PreferenceHelper.getObject(this, "ALREADY_RUN", Boolean.class)) || keypadInfo != 1) {
            float ratioW, ratioH;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            Resources resources = getResources();
            int navigationBarHeight = 0;
            // getIdentifier returns 0 when the platform has no dimension by this name; in that
            // case the bar height stays 0 and nothing is added to the long side.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0)
            {
                navigationBarHeight = resources.getDimensionPixelSize(resourceId);
                Logger.logDebugMessage("virtual_keypad", "navi " + navigationBarHeight);
            }

            // The longer side is always treated as the height, and the navigation bar height is
            // added to it, so portrait and landscape give the same numbers. Example: metrics of
            // 1080x2220 with a 144 px bar give deviceHeight 2364 and deviceWidth 1080.
            int deviceHeight = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
            deviceHeight += navigationBarHeight;

            int deviceWidth = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;

            // The long side is divided by the drawing width and the short side by the drawing
            // height. Example: with a 1920x1080 px drawing, ratioW = 2364/1920 = 1.23125 and
            // ratioH = 1080/1080 = 1.0.
            ratioW = deviceHeight / getResources().getDimension(R.dimen.virtual_keypad_drawing_width);
            ratioH = deviceWidth / getResources().getDimension(R.dimen.virtual_keypad_drawing_height);

            float ratio = ratioW;
            // The smaller ratio is kept so the scaled drawing fits on both sides; in the example
            // above, ratio becomes 1.0.
            if(ratioW < ratioH) {
                ratio = ratioW;
            } else {
                ratio = ratioH;
            }

            // Loads the layouts already stored in the file; items is the current list, and its
            // front entries are the defaults written under the older scheme.
            keypadLoader = new LayoutFileStore(this, "keypads.json");
            LinkedList<ScaledLayout> items = keypadLoader.getItems();

            int numberOfDefaultKeypad = 0;
            // Sets how many leading default keypads the older scheme stored: 2 when the update
            // flag is 0, and 3 for any other value.
            if (keypadInfo == 0) {
                numberOfDefaultKeypad = 2;
            } else {
                numberOfDefaultKeypad = 3;
            }

            Logger.logDebugMessage("virtual_keypad", "Old Default Keypads: " + numberOfDefaultKeypad + ", " + "old size: " + items.size());

            // Removes up to that many entries from the front; the loop breaks early when the list
            // runs out, so an empty or short list does not fail.
            for(int index = 0; index < numberOfDefaultKeypad; index++) {
                if(items.size() == 0) {
                    break;
                }
                // always remove first item.
                items.removeFirst();
            }

            int selected = PreferenceHelper.getInt(this, "virtual keypad selected", 0);
            // User keypads at index 2 or higher shift by 3 - numberOfDefaultKeypad, because
            // exactly three defaults will sit in front of them. Example: with 2 old defaults, a
            // selection of 4 becomes 5; with 3, it stays 4. Selections 0 and 1 are left as they
            // are.
            if(selected >= 2) {
                PreferenceHelper.putObject(this, "virtual keypad selected", 3 - numberOfDefaultKeypad + selected);
            } else if(3 < numberOfDefaultKeypad && selected >= 3 && selected < numberOfDefaultKeypad) {
                PreferenceHelper.putObject(this, "virtual keypad selected", 0);
            }
            Logger.logDebugMessage("virtual_keypad", "Old Default Keypads after remove: " + items.size() + ", " + "selected " + selected + " 3");
            // Default keypad 0
            keypadLayout = new ScaledLayout((int) getResources().getDimension(R.dimen.virtual_keypad_drawing_width),
                    (int) getResources().getDimension(R.dimen.virtual_keypad_drawing_height), true);
            // Each putItem adds one button. Its centre is the x/y dimension plus half the button
            // size, ratio is passed along, and width and height are divided by display density to
            // turn pixels into dp.
            keypadLayout.putItem(keypadLayout.getItems(), getResources().getResourceEntryName(2131361890),
                    getResources().getDimension(R.dimen.virtual_power_x) + getResources().getDimension(R.dimen.normal_button)/2,
                    getResources().getDimension(R.dimen.virtual_power_y) + getResources().getDimension(R.dimen.normal_button)/2,
                    ratio,
                    getResources().getDimension(R.dimen.normal_button) / getResources().getDisplayMetrics().density,
                    getResources().getDimension(R.dimen.normal_button) / getResources().getDisplayMetrics().density);

            keypadLayout.putItem(keypadLayout.getItems(), getResources().getResourceEntryName(2131361924),
                    getResources().getDimension(R.dimen.virtual_volume_x) + getResources().getDimension(R.dimen.normal_button)/2,
                    getResources().getDimension(R.dimen.virtual_volume_y) + getResources().getDimension(R.dimen.normal_button)/2,
                    ratio,
                    getResources().getDimension(R.dimen.normal_button) / getResources().getDisplayMetrics().density,
                    getResources().getDimension(R.dimen.normal_button) / getResources().getDisplayMetrics().density);

            // The d-pad buttons use separate width and height dimensions, so the x centre adds
            // half of the width and the y centre adds half of the height.
            keypadLayout.putItem(keypadLayout.getItems(), getResources().getResourceEntryName(2131361886),
                    getResources().getDimension(R.dimen.virtual_dpad_left_x) + getResources().getDimension(R.dimen.virtual_dpad_small_btn)/2,
                    getResources().getDimension(R.dimen.virtual_dpad_left_y) + getResources().getDimension(R.dimen.virtual_dpad_small_btn_width_height)/2,
                    ratio,
                    getResources().getDimension(R.dimen.virtual_dpad_small_btn) / getResources().getDisplayMetrics().density,
                    getResources().getDimension(R.dimen.virtual_dpad_small_btn_width_height) / getResources().getDisplayMetrics().density);

            keypadLayout.putItem(keypadLayout.getItems(), getResources().getResourceEntryName(2131361883),
                    getResources().getDimension(R.dimen.virtual_dpad_up_x) + getResources().getDimension(R.dimen.virtual_dpad_small_btn)/2,
                    getResources().getDimension(R.dimen.virtual_dpad_up_y) + getResources().getDimension(R.dimen.virtual_dpad_small_btn_width_height)/2,
                    ratio,
                    getResources().getDimension(R.dimen.virtual_dpad_small_btn) / getResources().getDisplayMetrics().density,
                    getResources().getDimension(R.dimen.virtual_dpad_small_btn_width_height) / getResources().getDisplayMetrics().density);

            keypadLayout.putItem(keypadLayout.getItems(), getResources().getResourceEntryName(2131361891),
                    getResources().getDimension(R.dimen.virtual_dpad_right_x) + getResources().getDimension(R.dimen.virtual_dpad_small_btn)/2,
                    getResources().getDimension(R.dimen.virtual_dpad_right_y) + getResources().getDimension(R.dimen.virtual_dpad_small_btn_width_height)/2,
                    ratio,
                    getResources().getDimension(R.dimen.virtual_dpad_small_btn) / getResources().getDisplayMetrics().density,
                    getResources().getDimension(R.dimen.virtual_dpad_small_btn_width_height) / getResources().getDisplayMetrics().density);

            keypadLayout.putItem(keypadLayout.getItems(), getResources().getResourceEntryName(2131361925),
                    getResources().getDimension(R.dimen.virtual_dpad_down_x) + getResources().getDimension(R.dimen.virtual_dpad_small_btn)/2,
                    getResources().getDimension(R.dimen.virtual_dpad_down_y) + getResources().getDimension(R.dimen.virtual_dpad_small_btn_width_height)/2,
                    ratio,
                    getResources().getDimension(R.dimen.virtual_dpad_small_btn) / getResources().getDisplayMetrics().density,
                    getResources().getDimension(R.dimen.virtual_dpad_small_btn_width_height) / getResources().getDisplayMetrics().density);

            keypadLayout.putItem(keypadLayout.getItems(), getResources().getResourceEntryName(2131361920),
                    getResources().getDimension(R.dimen.virtual_dpad_left_down_x) + getResources().getDimension(R.dimen.virtual_dpad_small_btn)/2,
                    getResources().getDimension(R.dimen.virtual_dpad_left_down_y) + getResources().getDimension(R.dimen.virtual_dpad_small_btn_width_height)/2,
                    ratio,
                    getResources().getDimension(R.dimen.virtual_dpad_small_btn) / getResources().getDisplayMetrics().density,
                    getResources().getDimension(R.dimen.virtual_dpad_small_btn_width_height) / getResources().getDisplayMetrics().density);

            keypadLayout.putItem(keypadLayout.getItems(), getResources().getResourceEntryName(2131361917),
                    getResources().getDimension(R.dimen.virtual_dpad_right_up_x) + getResources().getDimension(R.dimen.virtual_dpad_small_btn)/2,
                    getResources().getDimension(R.dimen.virtual_dpad_right_up_y) + getResources().getDimension(R.dimen.virtual_dpad_small_btn_width_height)/2,
                    ratio,
                    getResources().getDimension(R.dimen.virtual_dpad_small_btn) / getResources().getDisplayMetrics().density,
                    getResources().getDimension(R.dimen.virtual_dpad_small_btn_width_height) / getResources().getDisplayMetrics().density);

            keypadLayout.putItem(keypadLayout.getItems(), getResources().getResourceEntryName(2131361953),
                    getResources().getDimension(R.dimen.virtual_dpad_center_x) + getResources().getDimension(R.dimen.wide_button)/2,
                    getResources().getDimension(R.dimen.virtual_dpad_center_y) + getResources().getDimension(R.dimen.wide_button)/2,
                    ratio,
                    getResources().getDimension(R.dimen.wide_button) / getResources().getDisplayMetrics().density,
                    getResources().getDimension(R.dimen.wide_button) / getResources().getDisplayMetrics().density);

            keypadLayout.putItem(keypadLayout.getItems(), getResources().getResourceEntryName(2131361950),
                    getResources().getDimension(R.dimen.virtual_wide_bt_x) + getResources().getDimension(R.dimen.wide_button)/2,
                    getResources().getDimension(R.dimen.virtual_wide_bt_y) + getResources().getDimension(R.dimen.wide_button)/2,
                    ratio,
                    getResources().getDimension(R.dimen.wide_button) / getResources().getDisplayMetrics().density,
                    getResources().getDimension(R.dimen.wide_button) / getResources().getDisplayMetrics().density);

            keypadLayout.putItem(keypadLayout.getItems(), getResources().getResourceEntryName(2131361851),
                    getResources().getDimension(R.dimen.virtual_short_bt_1_x) + getResources().getDimension(R.dimen.wide_button)/2,
                    getResources().getDimension(R.dimen.virtual_short_bt_1_y) + getResources().getDimension(R.dimen.wide_button)/2,
                    ratio,
                    getResources().getDimension(R.dimen.wide_button) / getResources().getDisplayMetrics().density,
                    getResources().getDimension(R.dimen.wide_button) / getResources().getDisplayMetrics().density);

            keypadLayout.putItem(keypadLayout.getItems(), getResources().getResourceEntryName(2131361843),
                    getResources().getDimension(R.dimen.virtual_short_bt_3_x) + getResources().getDimension(R.dimen.wide_button)/2,
                    getResources().getDimension(R.dimen.virtual_short_bt_3_y) + getResources().getDimension(R.dimen.wide_button)/2,
                    ratio,
                    getResources().getDimension(R.dimen.wide_button) / getResources().getDisplayMetrics().density,
                    getResources().getDimension(R.dimen.wide_button) / getResources().getDisplayMetrics().density);

            keypadLayout.putItem(keypadLayout.getItems(), getResources().getResourceEntryName(2131361875),
                    getResources().getDimension(R.dimen.virtual_short_bt_4_x) + getResources().getDimension(2131165409)/2,
                    getResources().getDimension(R.dimen.virtual_short_bt_4_y) + getResources().getDimension(2131165409)/2,
                    ratio,
                    getResources().getDimension(2131165409) / getResources().getDisplayMetrics().density,
                    getResources().getDimension(2131165409) / getResources().getDisplayMetrics().density);

            // The back and page buttons also use a distinct width and height, so their centre is
            // computed the same way as for the d-pad buttons.
            keypadLayout.putItem(keypadLayout.getItems(), getResources().getResourceEntryName(2131361942),
                    getResources().getDimension(R.dimen.virtual_back_pgup_x) + getResources().getDimension(R.dimen.virtual_back_pg_width)/2,
                    getResources().getDimension(R.dimen.vertical_back_pg_y) + getResources().getDimension(R.dimen.virtual_back_pg_height)/2,
                    ratio,
                    getResources().getDimension(R.dimen.virtual_back_pg_width) / getResources().getDisplayMetrics().density,
                    getResources().getDimension(R.dimen.virtual_back_pg_height) / getResources().getDisplayMetrics().density);

            keypadLayout.putItem(keypadLayout.getItems(), getResources().getResourceEntryName(2131361936),
                    getResources().getDimension(R.dimen.virtual_back_pgdown_x) + getResources().getDimension(2131165607)/2,
                    getResources().getDimension(R.dimen.virtual_back_pgdown_y) + getResources().getDimension(2131165604)/2,
                    ratio,
                    getResources().getDimension(2131165607) / getResources().getDisplayMetrics().density,
                    getResources().getDimension(2131165604) / getResources().getDisplayMetrics().density);

            // The finished first layout goes into the store at index 0.
            keypadLayout.setName(DeviceUtils.getResourceName(R.string.keypad_default_galaxy, this));
            keypadLoader.putItem(keypadLayout, false, 0);

            // The second default layout gets only a name and no buttons before it is stored at
            // index 1.
            keypadLayout = new ScaledLayout((int) getResources().getDimension(R.dimen.virtual_keypad_drawing_width),
                    (int) getResources().getDimension(R.dimen.virtual_keypad_drawing_height), true);
            keypadLayout.setName(DeviceUtils.getResourceName(R.string.keypad_default_blackberry, this));
            keypadLoader.putItem(keypadLayout, false, 1);

            // The third default layout holds a single scroll-sized item and is stored at index 2.
            keypadLayout = new ScaledLayout((int) getResources().getDimension(R.dimen.virtual_keypad_drawing_width),
                    (int) getResources().getDimension(R.dimen.virtual_keypad_drawing_height), true);
            keypadLayout.setName(DeviceUtils.getResourceName(R.string.keypad_default_web_2, this));

            keypadLayout.putItem(keypadLayout.getItems(), getResources().getResourceEntryName(2131361904),
                    getResources().getDimension(R.dimen.virtual_scroll_x) + getResources().getDimension(R.dimen.scroll_width)/2,
                    getResources().getDimension(R.dimen.virtual_scroll_y) + getResources().getDimension(R.dimen.scroll_height)/2,
                    ratio,
                    getResources().getDimension(R.dimen.scroll_width) / getResources().getDisplayMetrics().density,
                    getResources().getDimension(R.dimen.scroll_height) / getResources().getDisplayMetrics().density);

            keypadLoader.putItem(keypadLayout, false, 2);
            // Written once, after all three defaults are in place, so the file never holds a
            // half-built set from this method.
            keypadLoader.save();

            Logger.logDebugMessage("virtual_keypad", "Old Default Keypads after update: " + items.size());
            // Recording 1 here is what makes the check at the top skip the rebuild on later
            // launches.
            PreferenceHelper.putObject(this, "UPDATE_VIRTUAL_KEYPAD", 1);
        }
    }

    final void showNormalUpdateDialog(String update) {
        PopupAlertHandler.showPopupAlert(this,
                new SplashRetryAction(this, update),
                PopupAlertHandler.PopupType.CONFIRM, PopupAlertHandler.AlertCode.NORMAL_UPDATE, null);
    }

    /**
     * Creates disposables if none exists yet, so the timer can always be added. It marks the beta
     * flag on every call, and reads the token before the timer so the delayed code uses the value
     * from this call.
     */
    final void routeToNextScreen() {
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }

        PreferenceHelper.putObject(this, "IS_BETA_VERSION", true);
        final String accessToken = PreferenceHelper.getObject(SplashScreenActivity.this, "access token", String.class);
        // Wait four seconds on the main thread before moving on
        disposables.add(
                io.reactivex.Completable.timer(4L, TimeUnit.SECONDS)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(() -> {
                    Intent intent;
                    // Checks run in this order: a first launch goes to the tutorial; otherwise
                    // sign-in, then the terms agreement, then the main screen.
                    if (SplashScreenActivity.this.alreadyRun) {
                        String email = PreferenceHelper.getObject(SplashScreenActivity.this, "email", String.class);

                        // Sign-in is required when there is no token or the stored email differs
                        // from the hashed SSA email. The task is cleared so back does not return
                        // to earlier screens.
                        if (TextUtils.isEmpty(accessToken) || !email.equals(DeviceUtils.sha256Hex(getSSAEmail()))) {
                            intent = new Intent(getApplicationContext(), SignInActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        } else if (!PreferenceHelper.getBoolean(getApplicationContext(), "agreement", false)) {
                            // The terms screen is reached only once the token and email checks
                            // pass and the agreement flag is still false.
                            intent = new Intent(getApplicationContext(), TermOfUseActivity.class);
                        } else {
                            intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                        }
                    } else {
                        intent = new Intent(getApplicationContext(), TutorialActivity.class);
                    }
                    startActivity(intent);
                    // Finishing the splash keeps it out of the back stack whichever screen was
                    // chosen.
                    SplashScreenActivity.this.finish();
                }));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records the current time in a shared field as soon as the screen is created.
        DeviceUtils.lastEventTime = System.currentTimeMillis();
        // ALREADY_RUN is read before super.onCreate, so on a first launch the language is set up
        // before the base class runs and before the layout is inflated.
        alreadyRun = PreferenceHelper.getObject(this, "ALREADY_RUN", Boolean.class);
        if(!alreadyRun) {
            DeviceUtils.initLanguage(this);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        TextView txtVersionNum = findViewById(R.id.txt_app_version);
        txtVersionNum.setText(LanguageManager.getFormattedString(this, R.string.app_version, "Parsec"));
        String currVersion = AppVersionChecker.getVersionName(this);
        Logger.logDebug("App version check: current app version is " + currVersion);
        // On an unsupported device, a message popup finishes the activity. The early return skips
        // the start event, the keypad rebuild and the version check, so disposables stays null.
        if (!DeviceUtils.hasSemVersion() || !DeviceUtils.isDeviceModelSupported()) {
            PopupAlertHandler.showPopupAlert(this,
                    (dialog, action) -> finish(),
                    PopupAlertHandler.PopupType.MESSAGE, PopupAlertHandler.AlertCode.UNSUPPORTED_DEVICE, null);
            return;
        }
        postStartEvent();

        // Created before checkForUpdate, so routeToNextScreen adds its timer to this instance
        // instead of making a new one.
        disposables = new io.reactivex.disposables.CompositeDisposable();
        setupVirtualKeypad();
        String androidId = PreferenceHelper.getObject(mContext, "device_androidid", String.class);

        // Only when no ID is stored is the raw Android ID read; its SHA-256 hex is saved, so the
        // preference never holds the raw value.
        if(TextUtils.isEmpty(androidId)) {
            androidId = DeviceUtils.getAndroidId(mContext);
            PreferenceHelper.putObject(mContext, "device_androidid", DeviceUtils.sha256Hex(androidId));
        }

        checkForUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops a pending four-second timer, so a destroyed splash never starts the
        // next screen.
        disposables = destroyRx(disposables);
    }
}
