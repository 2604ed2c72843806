/*
 * Shows a settings screen where each row holds one option that the user steps through with
 * next/prev arrows, a click on the row, or D-pad left/right, and each step moves an index field
 * and rewrites that row's text. onCreate loads the option text arrays, finds the views, wires the
 * listeners and reads the stored preferences into the index fields. saveSettings writes the
 * indexes back at most once per resume, and onStop also hands a JSON summary to the application
 * object. An edit row opens a keypad preview fragment over a blurred snapshot, with every row made
 * unclickable and unfocusable until back restores them.
 */
package com.sec.android.app.playgalaxy.link.ui.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.ButterKnife;

import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.ui.LinkBaseActivity;
import com.sec.android.app.playgalaxy.link.ui.callback.ItemFocusListener;
import com.sec.android.app.playgalaxy.link.ui.fragment.keypad.KeypadArrangeFragment;
import com.sec.android.app.playgalaxy.link.ui.fragment.keypad.VirtualKeypadFragment;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import eightbitlab.com.blurview.BlurView;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailedSettingsActivity extends LinkBaseActivity
                implements View.OnClickListener,ItemFocusListener {
    /**
     * Filled by loadSettings with the stored streaming text at slot 0 and the stored render text
     * at slot 1; slot 2 is left null by the code here.
     */
    private String[] selectedOptions;

    private LinearLayout settingsList;
    private View settingsRoot;
    /**
     * Row containers; a click on one steps its option forward, except editRtl, which opens the
     * keypad preview.
     */
    RelativeLayout networkRtl, soundRtl, vibrationRtl, retentionRtl, renderRtl, dataRtl, featureRtl, virtualRtl, editRtl;
    private RelativeLayout blurTarget;
    private TextView networkValue, vibrationValue, soundValue, retentionValue, streamingValue, renderValue, dataValue, streamingButtonValue,
            virtualKeypadValue, titleText;
    private ImageView networkNextButton, networkPrevButton, vibrationNextButton, vibrationPrevButton, soundNextButton, soundPrevButton,
            retentionNextButton, retentionPrevButton, streamingNextButton, streamingPrevButton, renderNextButton, renderPrevButton,
            dataNextButton, dataPrevButton, streamingButtonNextButton, streamingButtonPrevButton, virtualKeypadNextButton,
            virtualKeypadPrevButton, blurBackground;
    private NestedScrollView settingsScrollView;
    private View layoutOverlay;

    private ScaleGestureDetector scaleDetector;
    /**
     * Text arrays filled by loadOptionArrays; each index field below points into one of them, and
     * the cycle methods wrap at fixed bounds that assume each array's length.
     */
    private String[] networkOptions, onOffOptions, retentionOptions, streamingOptions, renderOptions, dataTransferOptions, extraOptions;
    private int[] retentionValues;
    /**
     * Two-state rows use 0 for on and 1 for off (see onIndex and offIndex), but networkIndex and
     * pointerMovementIndex use 1 for a stored true. dataTransferMbps and retentionTime hold the
     * raw stored numbers, not indexes.
     */
    private int networkIndex = 0, vibrationIndex = 0, soundIndex = 0, retentionIndex = 0, streamingIndex = 0, renderIndex = 0,
            dataTransferIndex = 0, streamingButtonIndex = 0, virtualKeypadIndex = 0, pointerMovementIndex = 0, dataTransferMbps,
            retentionTime;
    /**
     * Runs in sequence with dataTransferOptions: saveSettings stores
     * dataTransferValues[dataTransferIndex], so the two arrays must list the same rates in the
     * same order.
     */
    private int[] dataTransferValues = PGLApplication.getBitrateValues();
    private boolean vibrationEnabled, soundEnabled;

    /**
     * Index that shows the on text in onOffOptions for vibration and sound; offIndex is the other
     * slot.
     */
    private final int onIndex = 0;
    private final int offIndex = 1;
    private BlurView blurView;
    private View arrangingView;
    /**
     * Set only through showVirtualPopup.
     */
    private boolean virtualPopupShown = false;
    /**
     * Last settings row that took focus, recorded by onViewFocused; onTouchEvent gives focus back
     * to it after a touch.
     */
    private View focusedView;
    /**
     * True while the keypad preview is open; dispatchKeyEvent then skips its left/right handling,
     * and onBackPressed re-enables the list click.
     */
    private boolean layoutBlurShown = false;
    /**
     * Guard for saveSettings, reset to false in onCreate and onResume.
     */
    private boolean settingsSaved;

    /**
     * The dialog does not block, so cycleNetwork logs its analytics property before the user
     * answers. The confirm callback turns the option off by resetting networkIndex to 0. The
     * dismiss listener then puts focus and the highlight back on the network row, whether or not
     * the user confirmed.
     */
    private void showNetworkConfirmDialog() {
        PopupAlertHandler.showPopupAlert(
                DetailedSettingsActivity.this,
                (dialog, which) -> {
                    networkIndex = 0;
                    networkValue.setText(networkOptions[networkIndex]);
                },
                PopupAlertHandler.PopupType.CONFIRM,
                PopupAlertHandler.AlertCode.HIDE_NETWORK_MENU_CODE,
                null
        ).setOnDismissListener(dialog -> {
            networkRtl.requestFocus();
            effectFocus(networkRtl, 0, 26);
        });
    }

    /**
     * Thin generic wrapper so saveSettings can pass booleans, ints and strings through one call.
     */
    private <T> void saveSetting(String key, T value) {
        PreferenceHelper.putObject(DetailedSettingsActivity.this, key, value);
    }

    /**
     * Applies one clickable state to the scroll view, the list, every row and every arrow. It is
     * called with false when the preview opens and with true from onBackPressed.
     */
    private void setAllClickable(boolean b) {
        settingsScrollView.setClickable(b);
        settingsList.setClickable(b);
        networkRtl.setClickable(b);
        soundRtl.setClickable(b);
        vibrationRtl.setClickable(b);
        retentionRtl.setClickable(b);
        renderRtl.setClickable(b);
        dataRtl.setClickable(b);
        featureRtl.setClickable(b);
        virtualRtl.setClickable(b);
        editRtl.setClickable(b);

        networkNextButton.setClickable(b);
        networkPrevButton.setClickable(b);

        vibrationNextButton.setClickable(b);
        vibrationPrevButton.setClickable(b);

        soundNextButton.setClickable(b);
        soundPrevButton.setClickable(b);

        retentionNextButton.setClickable(b);
        retentionPrevButton.setClickable(b);

        streamingNextButton.setClickable(b);
        streamingPrevButton.setClickable(b);

        renderNextButton.setClickable(b);
        renderPrevButton.setClickable(b);

        dataNextButton.setClickable(b);
        dataPrevButton.setClickable(b);

        streamingButtonNextButton.setClickable(b);
        streamingButtonPrevButton.setClickable(b);

        virtualKeypadNextButton.setClickable(b);
        virtualKeypadPrevButton.setClickable(b);
    }

    /**
     * The order matters here. Input is disabled and the highlight is cleared before the snapshot,
     * so the highlight is not baked into the blur. Then blurTarget is rendered to a bitmap,
     * blurred at radius 25 into blurBackground, and the overlay is shown before the fragment is
     * placed.
     */
    private void showVirtualKeypadPreview() {
        setAllClickable(false);
        setAllFocusable(false);

        clearFocusEffect();

        jp.wasabeef.blurry.Blurry.Composer blurBuilder = jp.wasabeef.blurry.Blurry.with(DetailedSettingsActivity.this);

        blurBuilder.radius(25);
        blurBuilder.from(DeviceUtils.viewToBitmap(blurTarget)).into(blurBackground);

        showLayoutBlur();

        VirtualKeypadFragment fragment = new VirtualKeypadFragment(this);
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The tag and the back stack name let back pop this fragment; onTouchEvent reads the name
        // of the top back stack entry.
        transaction.replace(R.id.virtual_preview_layout, fragment, "virtualKeypadPreviewListFragment");
        transaction.addToBackStack(VirtualKeypadFragment.class.getSimpleName());
        // This commit still goes through after the activity state has been saved, at the cost of
        // the transaction being lost if the state is later restored.
        transaction.commitAllowingStateLoss();

        layoutBlurShown = true;

        // Repeats what setAllClickable(false) already did for the list; onBackPressed turns it
        // back on when layoutBlurShown is set.
        settingsList.setClickable(false);
    }

    private void setAllFocusable(boolean b) {
        settingsScrollView.setFocusable(b);
        settingsList.setFocusable(b);
        networkRtl.setFocusable(b);
        soundRtl.setFocusable(b);
        vibrationRtl.setFocusable(b);
        retentionRtl.setFocusable(b);
        renderRtl.setFocusable(b);
        dataRtl.setFocusable(b);
        featureRtl.setFocusable(b);
        virtualRtl.setFocusable(b);
        editRtl.setFocusable(b);

        networkNextButton.setFocusable(b);
        networkPrevButton.setFocusable(b);

        vibrationNextButton.setFocusable(b);
        vibrationPrevButton.setFocusable(b);

        soundNextButton.setFocusable(b);
        soundPrevButton.setFocusable(b);

        retentionNextButton.setFocusable(b);
        retentionPrevButton.setFocusable(b);

        streamingNextButton.setFocusable(b);
        streamingPrevButton.setFocusable(b);

        renderNextButton.setFocusable(b);
        renderPrevButton.setFocusable(b);

        dataNextButton.setFocusable(b);
        dataPrevButton.setFocusable(b);

        streamingButtonNextButton.setFocusable(b);
        streamingButtonPrevButton.setFocusable(b);

        virtualKeypadNextButton.setFocusable(b);
        virtualKeypadPrevButton.setFocusable(b);
    }

    /**
     * The row container fields are not looked up in this method, so they must already be set when
     * it runs, because their listeners are attached first. All the other view fields are found
     * here and must be in place before setClickListeners and loadSettings use them.
     */
    private void bindViews() {
        networkRtl.setOnClickListener(v -> cycleNetwork(0));
        soundRtl.setOnClickListener(v -> cycleSound(0));
        vibrationRtl.setOnClickListener(v -> cycleVibration(0));
        retentionRtl.setOnClickListener(v -> cycleRetention(0));
        renderRtl.setOnClickListener(v -> cycleRender(0));
        dataRtl.setOnClickListener(v -> cycleDataTransfer(0));
        featureRtl.setOnClickListener(v -> cycleStreamingButton(0));
        virtualRtl.setOnClickListener(v -> cycleVirtualKeypad(0));
        // Disables input before the preview opens; showVirtualKeypadPreview then does the same
        // again.
        editRtl.setOnClickListener(v -> {
            setAllClickable(false);
            setAllFocusable(false);

            showVirtualKeypadPreview();
        });
        titleText = findViewById(R.id.setting_title);
        layoutOverlay = findViewById(R.id.overlay_layout);
        blurBackground = findViewById(R.id.blur_background);
        titleText.setText(LanguageManager.getLocalizedString(this, R.string.DREAM_SE_BODY_SETTINGS_T_TIZEN_THINGS_15));
        settingsRoot = findViewById(R.id.setting_root);
        settingsList = settingsRoot.findViewById(R.id.setting_list);
        // Moving focus down from the list lands on the network row, while moving up keeps focus on
        // the list itself.
        settingsList.setNextFocusDownId(R.id.network_rtl);
        settingsList.setNextFocusUpId(R.id.setting_list);

        blurView = findViewById(R.id.blurView);

        networkValue = findViewById(R.id.network_value);
        vibrationValue = findViewById(R.id.vibration_value);
        soundValue = findViewById(R.id.sound_value);
        retentionValue = findViewById(R.id.retention_value);
        streamingValue = findViewById(R.id.streaming_value);
        renderValue = findViewById(R.id.render_value);
        dataValue = findViewById(R.id.data_transfer_value);
        streamingButtonValue = findViewById(R.id.streaming_button_value);
        virtualKeypadValue = findViewById(R.id.virtual_value);

        // Next/Prev buttons for value cycling
        networkNextButton = findViewById(R.id.network_next);
        networkPrevButton = findViewById(R.id.network_prev);
        vibrationNextButton = findViewById(R.id.vibration_next);
        vibrationPrevButton = findViewById(R.id.vibration_prev);
        soundNextButton = findViewById(R.id.sound_next);
        soundPrevButton = findViewById(R.id.sound_prev);
        retentionNextButton = findViewById(R.id.retention_next);
        retentionPrevButton = findViewById(R.id.retention_prev);
        streamingNextButton = findViewById(R.id.streaming_next);
        streamingPrevButton = findViewById(R.id.streaming_prev);
        renderNextButton = findViewById(R.id.render_next);
        renderPrevButton = findViewById(R.id.render_prev);
        dataNextButton = findViewById(R.id.data_next);
        dataPrevButton = findViewById(R.id.data_prev);
        streamingButtonNextButton = findViewById(R.id.streaming_button_next);
        streamingButtonPrevButton = findViewById(R.id.streaming_button_prev);
        virtualKeypadNextButton = findViewById(R.id.virtual_next);
        virtualKeypadPrevButton = findViewById(R.id.virtual_prev);

        settingsScrollView = findViewById(R.id.setting_scroll_view);
        blurTarget = findViewById(R.id.group_layout);

        // Live blur over the settings group with radius 2.0. The window background is used as the
        // frame clear drawable, so see-through areas are filled before blurring.
        blurView.setupWith(blurTarget)
                .setFrameClearDrawable(getWindow().getDecorView().getBackground())
                .setBlurAlgorithm(new eightbitlab.com.blurview.RenderScriptBlur(this))
                .setBlurRadius(2.0f)
                .setHasFixedTransformationMatrix(true);
    }

    /**
     * Direction 0 steps forward, and any other value steps back. Indexes wrap over 0 to 6, so
     * seven options are assumed: forward from 6 gives 0, and back from 0 gives 6.
     */
    private void cycleDataTransfer(int direction) {
        if (direction == 0) {
            dataTransferIndex = dataTransferIndex < 6 ? dataTransferIndex + 1 : 0;
            dataValue.setText(dataTransferOptions[dataTransferIndex]);
        } else {
            dataTransferIndex = dataTransferIndex > 0 ? dataTransferIndex - 1 : 6;
            dataValue.setText(dataTransferOptions[dataTransferIndex]);
        }

        // Records the newly shown option text as an analytics user property; the preference itself
        // is written later by saveSettings.
        firebaseAnalytics.setUserProperty("data_transfer_setting", dataTransferOptions[dataTransferIndex]);
    }

    /**
     * Must run before loadSettings, which indexes every one of these arrays. onOffOptions, taken
     * from PGLApplication.getResolutionOptions, serves all the two-state rows.
     */
    private void loadOptionArrays() {
        Resources resources = getResources(); // Resources for accessing string arrays
        networkOptions = PGLApplication.getStreamingOptions(this);
        onOffOptions = PGLApplication.getResolutionOptions(this);
        retentionOptions = PGLApplication.getBgRetentionOptions(this);
        streamingOptions = resources.getStringArray(R.array.streaming_options);
        renderOptions = resources.getStringArray(R.array.render_options);
        dataTransferOptions = PGLApplication.getBitrateOptions();
        extraOptions = resources.getStringArray(R.array.extra_options);
    }

    /**
     * With only indexes 0 and 1, both directions toggle: forward from 0 gives 1 and from 1 gives
     * 0, and back from 0 wraps to 1.
     */
    private void cycleStreamingButton(int direction) {
        if (direction == 0) {
            streamingButtonIndex = streamingButtonIndex < 1 ? streamingButtonIndex + 1 : 0;
            streamingButtonValue.setText(onOffOptions[streamingButtonIndex]);
        } else {
            streamingButtonIndex = streamingButtonIndex > 0 ? streamingButtonIndex - 1 : 1;
            streamingButtonValue.setText(onOffOptions[streamingButtonIndex]);
        }

        firebaseAnalytics.setUserProperty("streaming_btn_setting", onOffOptions[streamingButtonIndex]);
    }

    /**
     * Turns stored preferences into index fields and row texts; it needs loadOptionArrays,
     * bindViews and retentionValues to be done first. Booleans map to two-state indexes, and
     * stored texts and numbers are matched back to option positions by text.
     */
    private void loadSettings() {
        // Streaming
        selectedOptions = new String[3];
        selectedOptions[0] = PreferenceHelper.getString(this, "streaming_setting", streamingOptions[0]);
        // indexOf gives -1 when the stored text is not among the current options; the first
        // option then stands in for it, as saveSettings indexes streamingOptions with this value.
        streamingIndex = Arrays.asList(streamingOptions).indexOf(selectedOptions[0]);
        if (streamingIndex < 0) {
            streamingIndex = 0;
            selectedOptions[0] = streamingOptions[0];
        }

        // Render
        selectedOptions[1] = PreferenceHelper.getString(this, "render_setting", renderOptions[0]);
        // As with streaming, a stored text that is no longer an option gives the first option.
        renderIndex = Arrays.asList(renderOptions).indexOf(selectedOptions[1]);
        if (renderIndex < 0) {
            renderIndex = 0;
            selectedOptions[1] = renderOptions[0];
        }

        // Data transfer
        dataTransferMbps = PreferenceHelper.getInt(this, "data_transfer_setting", 5);
        // The match is by text, so it relies on the options reading "<n> Mbits": a stored 5 looks
        // for "5 Mbits".
        dataTransferIndex = Arrays.asList(dataTransferOptions).indexOf(dataTransferMbps + " Mbits");

        // Network
        networkIndex = PreferenceHelper.getBoolean(this, "netwotk_setting", true) ? 1 : 0;
        networkValue.setText(networkOptions[networkIndex]);

        // Vibration
        vibrationEnabled = PreferenceHelper.getBoolean(this, "vibration_setting", false);
        Logger.logDebugMessage("Setting_Pgl", "isVibration = " + vibrationEnabled);
        // Stored true gives onIndex 0, and stored false gives offIndex 1.
        vibrationIndex = vibrationEnabled ? onIndex : offIndex;
        vibrationValue.setText(onOffOptions[vibrationIndex]);

        // Sound
        soundEnabled = PreferenceHelper.getBoolean(this, "sound_setting", true);
        Logger.logDebugMessage("Setting_Pgl", "isSoundOn = " + soundEnabled);
        soundIndex = soundEnabled ? onIndex : offIndex;
        soundValue.setText(onOffOptions[soundIndex]);

        // Pointer movement
        pointerMovementIndex = PreferenceHelper.getBoolean(this, "pointer_movement", false) ? 1 : 0;

        // Retention time
        retentionTime = PreferenceHelper.getInt(this, "bg_retention_setting", retentionValues[0]);
        // The index is found by formatting the minute count the same way the options are built and
        // matching the text, so a stored 15 is matched only if the formatted "15 minutes" text is
        // among retentionOptions.
        retentionIndex = Arrays.asList(retentionOptions).indexOf(LanguageManager.getFormattedString(this, R.string.IDS_CLOUD_OPT_PD_MINUTES, retentionTime));
        // The text comes from the stored number directly, not from
        // retentionOptions[retentionIndex].
        retentionValue.setText(LanguageManager.getFormattedString(this, R.string.IDS_CLOUD_OPT_PD_MINUTES, retentionTime));

        // Streaming value
        streamingValue.setText(selectedOptions[0]);

        // Render value
        renderValue.setText(selectedOptions[1]);

        //Data transfer value
        dataValue.setText(LanguageManager.getFormattedString(this, R.string.IDS_CLOUD_PD_PD_MBPS, dataTransferMbps));

        // Streaming button setting
        streamingButtonIndex = PreferenceHelper.getBoolean(this, "streaming_btn_setting", true) ? 0 : 1;
        streamingButtonValue.setText(onOffOptions[streamingButtonIndex]);

        // Virtual keypad setting
        virtualKeypadIndex = PreferenceHelper.getBoolean(this, "streaming_virtual_keypad", true) ? 0 : 1;
        virtualKeypadValue.setText(onOffOptions[virtualKeypadIndex]);
    }

    /**
     * Wraps over 0 to 3, so four render options are assumed: forward from 3 gives 0, and back from
     * 0 gives 3.
     */
    private void cycleRender(int direction) {
        if (direction == 0) {
            renderIndex = renderIndex < 3 ? renderIndex + 1 : 0;
            renderValue.setText(renderOptions[renderIndex]);
        } else {
            renderIndex = renderIndex > 0 ? renderIndex - 1 : 3;
            renderValue.setText(renderOptions[renderIndex]);
        }

        firebaseAnalytics.setUserProperty("render_setting", renderOptions[renderIndex]);
    }

    private void saveSettings() {
        // The back key, the list click and onStop all reach here. Only the first call after each
        // onResume writes, so leaving by back does not write twice.
        if(settingsSaved) {
            return;
        }
        settingsSaved = true;

        // Save to preferences
        saveSetting("netwotk_setting", networkIndex == 1);
        saveSetting("vibration_setting", vibrationIndex == 0);
        saveSetting("sound_setting", soundIndex == 0);
        // Relies on retentionValues running in sequence with retentionOptions, so the chosen
        // option text maps to its minute count.
        saveSetting("bg_retention_setting", retentionValues[retentionIndex]);
        // Streaming and render are stored as option text, which loadSettings matches back by text.
        saveSetting("streaming_setting", streamingOptions[streamingIndex]);
        saveSetting("render_setting", renderOptions[renderIndex]);
        saveSetting("data_transfer_setting", dataTransferValues[dataTransferIndex]);
        saveSetting("streaming_btn_setting", streamingButtonIndex == 0);
        saveSetting("streaming_virtual_keypad", virtualKeypadIndex == 0);
        saveSetting("pointer_movement", pointerMovementIndex == 1);
    }

    /**
     * Wraps over 0 to 2, so three retention options are assumed.
     */
    private void cycleRetention(int direction) {
        if (direction == 0) {
            retentionIndex = retentionIndex < 2 ? retentionIndex + 1 : 0;
            retentionValue.setText(retentionOptions[retentionIndex]);
        } else {
            retentionIndex = retentionIndex > 0 ? retentionIndex - 1 : 2;
            retentionValue.setText(retentionOptions[retentionIndex]);
        }

        firebaseAnalytics.setUserProperty("bg_retention_setting", retentionOptions[retentionIndex]);
    }

    /**
     * Sends every arrow and the list to onClick, which sorts them by id.
     */
    private void setClickListeners() {
        networkNextButton.setOnClickListener(this);
        networkPrevButton.setOnClickListener(this);
        vibrationNextButton.setOnClickListener(this);
        vibrationPrevButton.setOnClickListener(this);
        soundNextButton.setOnClickListener(this);
        soundPrevButton.setOnClickListener(this);
        retentionNextButton.setOnClickListener(this);
        retentionPrevButton.setOnClickListener(this);
        streamingNextButton.setOnClickListener(this);
        streamingPrevButton.setOnClickListener(this);
        renderNextButton.setOnClickListener(this);
        renderPrevButton.setOnClickListener(this);
        dataNextButton.setOnClickListener(this);
        dataPrevButton.setOnClickListener(this);
        streamingButtonNextButton.setOnClickListener(this);
        streamingButtonPrevButton.setOnClickListener(this);
        virtualKeypadNextButton.setOnClickListener(this);
        virtualKeypadPrevButton.setOnClickListener(this);
        settingsList.setOnClickListener(this);
        // Any touch on the scroll view drops the focus highlight, and returning false lets the
        // scroll view still scroll.
        settingsScrollView.setOnTouchListener((v, event) -> {
            clearFocusEffect();
            return false;
        });
    }

    /**
     * Two-state toggle like cycleStreamingButton; index 0 is on.
     */
    private void cycleSound(int direction) {
        if (direction == 0) {
            soundIndex = soundIndex < 1 ? soundIndex + 1 : 0;
            soundValue.setText(onOffOptions[soundIndex]);
        } else {
            soundIndex = soundIndex > 0 ? soundIndex - 1 : 1;
            soundValue.setText(onOffOptions[soundIndex]);
        }

        firebaseAnalytics.setUserProperty("sound_setting", onOffOptions[soundIndex]);
    }

    /**
     * Wraps over 0 to 2 for three streaming options. It is reached only from the arrows and the
     * D-pad, because bindViews gives no row a click that calls it.
     */
    private void cycleStreaming(int direction) {
        if (direction == 0) {
            streamingIndex = streamingIndex < 2 ? streamingIndex + 1 : 0;
            streamingValue.setText(streamingOptions[streamingIndex]);
        } else {
            streamingIndex = streamingIndex > 0 ? streamingIndex - 1 : 2;
            streamingValue.setText(streamingOptions[streamingIndex]);
        }

        firebaseAnalytics.setUserProperty("streaming_setting", streamingOptions[streamingIndex]);
    }

    /**
     * Two-state toggle; index 0 is on, which saveSettings stores as vibration_setting true.
     */
    private void cycleVibration(int direction) {
        if (direction == 0) {
            vibrationIndex = vibrationIndex < 1 ? vibrationIndex + 1 : 0;
            vibrationValue.setText(onOffOptions[vibrationIndex]);
        } else {
            vibrationIndex = vibrationIndex > 0 ? vibrationIndex - 1 : 1;
            vibrationValue.setText(onOffOptions[vibrationIndex]);
        }

        firebaseAnalytics.setUserProperty("vibration_setting", onOffOptions[vibrationIndex]);
    }

    /**
     * Two-state toggle; index 0 is on, which saveSettings stores as streaming_virtual_keypad true.
     */
    private void cycleVirtualKeypad(int direction) {
        if (direction == 0) {
            virtualKeypadIndex = virtualKeypadIndex < 1 ? virtualKeypadIndex + 1 : 0;
            virtualKeypadValue.setText(onOffOptions[virtualKeypadIndex]);
        } else {
            virtualKeypadIndex = virtualKeypadIndex > 0 ? virtualKeypadIndex - 1 : 1;
            virtualKeypadValue.setText(onOffOptions[virtualKeypadIndex]);
        }

        firebaseAnalytics.setUserProperty("streaming_virtual_keypad", onOffOptions[virtualKeypadIndex]);
    }

    // Either direction switches the network option on; switching it off goes through a confirm dialog.
    private void cycleNetwork(int direction) {
        if (direction == 0) {
            if (networkIndex < 1) {
                // Move to the next element
                networkIndex++;
                networkValue.setText(networkOptions[networkIndex]);
            } else {
                showNetworkConfirmDialog();
            }
        } else {
            // For an index of 0 or 1 this test is the same as the forward branch's networkIndex <
            // 1, so both directions behave alike.
            if (networkIndex <= 0) {
                // Move to the next element
                networkIndex++;
                networkValue.setText(networkOptions[networkIndex]);
            } else {
                showNetworkConfirmDialog();
            }
        }

        // When the dialog was just shown, this still logs the unchanged index 1 text, because the
        // user has not answered yet.
        firebaseAnalytics.setUserProperty("netwotk_setting", networkOptions[networkIndex]);
    }

    // D-pad left/right cycles the value of the focused setting row.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the preview is open, keys skip the row cycling and go to the normal dispatch, so
        // the fragment and the back handling get them.
        if(layoutBlurShown) {
            return super.dispatchKeyEvent(event);
        }
        Logger.logDebug("key code = " + event.getKeyCode());

        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            boolean forwardDirection = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT;
            View currentFocus = getCurrentFocus();
            // Cycling happens only on key down, but both down and up events are consumed by the
            // return below, so left and right never move focus out of a row.
            if (currentFocus != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                // The ids here are the focusable row ids. The edit row has no case, so left and
                // right do nothing there.
                switch (currentFocus.getId()) {
                    case R.id.data_rtl:
                        cycleDataTransfer(forwardDirection ? 0 : 1);
                        break;
                    case R.id.streaming_button_rtl:
                        cycleStreamingButton(forwardDirection ? 0 : 1);
                        break;
                    case R.id.network_rtl:
                        cycleNetwork(forwardDirection ? 0 : 1);
                        break;
                    case R.id.render_rtl:
                        cycleRender(forwardDirection ? 0 : 1);
                        break;
                    case R.id.retention_rl:
                        cycleRetention(forwardDirection ? 0 : 1);
                        break;
                    case R.id.sound_rtl:
                        cycleSound(forwardDirection ? 0 : 1);
                        break;
                    case R.id.streaming_rtl:
                        cycleStreaming(forwardDirection ? 0 : 1);
                        break;
                    case R.id.vibration_rtl:
                        cycleVibration(forwardDirection ? 0 : 1);
                        break;
                    case R.id.virtual_keypad_rtl:
                        cycleVirtualKeypad(forwardDirection ? 0 : 1);
                        break;
                    default:
                        break;
                }
            }
            return true;
        }

        // The save happens on key down, before the default dispatch goes on to onBackPressed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            saveSettings();
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Also called from onBackPressed when no preview is open; it then only restores focusability
     * and passes the two views to remove.
     */
    public void hideLayoutBlur() {
        setAllFocusable(true);
        remove(blurBackground);
        remove(layoutOverlay);
    }

    /**
     * ItemFocusListener callback; it highlights with the same third argument, 24, that the second
     * id group gets in onViewFocused.
     */
    @Override
    public void itemChangeFocus(View itemView) {
        effectFocus(itemView, 0, 24);
    }

    /**
     * This runs whether or not the preview is open. Input is always restored and the flag cleared
     * before the default back handling, which pops the preview entry or closes the screen.
     */
    @Override
    public void onBackPressed() {
        if(layoutBlurShown) {
            settingsList.setClickable(true);
        }

        hideLayoutBlur();

        setAllClickable(true);
        setAllFocusable(true);

        layoutBlurShown = false;
        super.onBackPressed();
    }

    /**
     * Each arrow id sends 0 for next or 1 for previous to its cycle method; a click on the list
     * saves and closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_next:
                cycleNetwork(0);
                break;
            case R.id.network_prev:
                cycleNetwork(1);
                break;
            case R.id.vibration_next:
                cycleVibration(0);
                break;
            case R.id.vibration_prev:
                cycleVibration(1);
                break;
            case R.id.sound_next:
                cycleSound(0);
                break;
            case R.id.sound_prev:
                cycleSound(1);
                break;
            case R.id.streaming_next:
                cycleStreaming(0);
                break;
            case R.id.streaming_prev:
                cycleStreaming(1);
                break;
            case R.id.retention_next:
                cycleRetention(0);
                break;
            case R.id.retention_prev:
                cycleRetention(1);
                break;
            case R.id.render_next:
                cycleRender(0);
                break;
            case R.id.render_prev:
                cycleRender(1);
                break;
            case R.id.streaming_button_next:
                cycleStreamingButton(0);
                break;
            case R.id.streaming_button_prev:
                cycleStreamingButton(1);
                break;
            case R.id.virtual_next:
                cycleVirtualKeypad(0);
                break;
            case R.id.virtual_prev:
                cycleVirtualKeypad(1);
                break;
            case R.id.data_next:
                cycleDataTransfer(0);
                break;
            case R.id.data_prev:
                cycleDataTransfer(1);
                break;
            // saveSettings runs before finish so the values are stored; the onStop that follows
            // finds the guard set and does not write them again.
            case R.id.setting_list:
                saveSettings();
                finish();
                break;
        }
    }

    /**
     * The steps run in order because each one feeds the next. Binding comes first, retentionValues
     * is needed by loadSettings, and the option arrays and views must exist before listeners are
     * wired and stored values are shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vkp_layout_preview);

        mUnbinder = ButterKnife.bind(this);

        retentionValues = PGLApplication.getBgRetentionValues(this);

        // Paired with the unregister in onDestroy; while registered, CodedValue events reach
        // onMessageEvent.
        EventBus.getDefault().register(this);

        loadOptionArrays();
        bindViews();
        setClickListeners();
        loadSettings();

        // Cleared so the first save after creation can write; onResume clears it again.
        settingsSaved = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so handleEventBus can touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedValue event) {
        handleEventBus(event);
    }

    /**
     * Clearing the guard lets each visible session save once, either through back, the list click
     * or onStop. Focus always goes to the network row, but the highlight is drawn only when
     * findControllerIds returns at least one id.
     */
    @Override
    protected void onResume() {
        super.onResume();
        settingsSaved = false;

        DeviceUtils.requestFocusSafely(networkRtl);

        // Effect focus first item if controllers are connected
        int[] controllers = DeviceUtils.findControllerIds();
        if (controllers.length > 0) {
            effectFocus(networkRtl, 0, 26);
        }
    }

    /**
     * Saves first, unless the guard says this session already saved, and then builds the summary
     * from the row texts and from preferences read after that save.
     */
    @Override
    protected void onStop() {
        super.onStop();
        DetailedSettingsActivity.this.saveSettings();

        Logger.logDebug("Setting to PC changed");
        JSONObject msg = new JSONObject();
        try {
            msg.put("VIBRATION", vibrationValue.getText());
            // The defaults 15 and 5 apply only if nothing was stored under these keys.
            msg.put("BGRETENTIONTIME", PreferenceHelper.getInt(this, "bg_retention_setting", 15));
            // Only the text before the first space is sent: a value such as "High quality" gives
            // "High".
            msg.put("STREAMOPTION", streamingValue.getText().toString().split(" ")[0]);
            msg.put("RESOLUTION", renderValue.getText());
            msg.put("BITRATE", PreferenceHelper.getInt(this, "data_transfer_setting", 5));
            PGLApplication.getInstance().setSettings(msg);
        } catch (JSONException e) {
            Logger.logErrorStack(e);
        }
    }

    /**
     * The return value depends on the back stack. With no entry it is consumed. With more than one
     * pointer while the arranging entry is on top, it goes to the scale detector, or is consumed
     * if no view was set. Anything else goes to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (focusedView != null) {
            // Restore focus to the last focused row
            focusedView.setFocusableInTouchMode(true);
            DeviceUtils.requestFocusSafely(focusedView);
            focusedView.setFocusableInTouchMode(false);
        } else {
            clearFocusEffect();
        }

        Logger.logDebugMessage("virtual_keypad", "onTouchEvent");
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if(backStackEntryCount == 0) {
            return true;
        }
        // Compared against the simple class name because that is the form of name used when the
        // keypad fragments are put on the back stack.
        String topEntryName = getSupportFragmentManager().getBackStackEntryAt(backStackEntryCount-1).getName();

        if(event.getPointerCount() > 1 && KeypadArrangeFragment.class.getSimpleName().equals(topEntryName)) {
            if(arrangingView != null) {
                Logger.logDebugMessage("virtual_keypad", "not null");
                return scaleDetector.onTouchEvent(event);
            }

            return true;
        }

        return super.onTouchEvent(event);
    }


    /**
     * The focused id picks the highlight. Settings rows are remembered for onTouchEvent and get
     * 26; the second id group gets 24; the third group gets 30 only when
     * DeviceUtils.hasSingleExternalInput is true and no highlight otherwise.
     */
    @Override
    protected void onViewFocused(View focusedView) {
        super.onViewFocused(focusedView);
        switch (focusedView.getId()) {
            case R.id.setting_list:
            case R.id.data_rtl:
            case R.id.edit_rtl:
            case R.id.streaming_button_rtl:
            case R.id.network_rtl:
            case R.id.render_rtl:
            case R.id.retention_rl:
            case R.id.sound_rtl:
            case R.id.streaming_rtl:
            case R.id.vibration_rtl:
            case R.id.virtual_keypad_rtl:
                // Remember the focused row so a touch can restore its focus
                this.focusedView = focusedView;
                effectFocus(focusedView, 0, 26);
                break;

            // These ids are given as literal numbers and share the 24 highlight with
            // itemChangeFocus.
            case 2131361854:
            case 2131361855:
            case 2131361856:
            case 2131361879:
            case 2131361880:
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
                effectFocus(focusedView, 0, 24);
                break;

            // For these ids nothing is highlighted unless hasSingleExternalInput returns true.
            case 2131361849:
            case 2131361850:
            case 2131361868:
            case 2131361872:
            case 2131361903:
                if(!DeviceUtils.hasSingleExternalInput()) {
                    return;
                }
                effectFocus(focusedView, 0, 30);
                break;

            default:
                break;
        }
    }

    /**
     * Stores the view and detector that onTouchEvent needs; until a view is set, multi-pointer
     * touches under the arranging entry are consumed without scaling.
     */
    public void setDataFromArranging(View view, ScaleGestureDetector detector) {
        arrangingView = view;
        scaleDetector = detector;
    }

    /**
     * Counterpart of hideLayoutBlur: it passes the blurred snapshot and the overlay to show, and
     * showVirtualKeypadPreview calls it once the blur has been drawn.
     */
    public void showLayoutBlur() {
        show(blurBackground);
        show(layoutOverlay);
    }

    /**
     * Only records the flag.
     */
    public void showVirtualPopup(boolean isShow) {
        this.virtualPopupShown = isShow;
    }
}
