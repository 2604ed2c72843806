/*
 * Drives an in-stream settings panel with four rows (network, sound, background retention and
 * floating menu), each stepped by arrow buttons, row taps or the handle*Direction methods. Each
 * row keeps an index field that picks its label from an options array and sets its arrows through
 * updateToggleButtons. refreshUi loads those indices from PreferenceHelper. The step handlers
 * change only the fields and labels, and applySettings writes the fields back, tells the hosting
 * OnStreamActivity to reload, and sends the retention value out as a JSON packet. Moving network
 * back to its first option, or hiding the floating menu, goes through a confirm popup whose
 * callback makes the change; the floating-menu callback also saves its choice at once.
 */
package com.sec.android.app.playgalaxy.link.ui.settings;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.playgalaxy.link.OnStreamActivity;
import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.ui.LinkBaseActivity;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle settings when streaming game
 */
public class DetailedSettingHandler implements View.OnClickListener {
    private final String tag = DetailedSettingHandler.class.getSimpleName();
    /**
     * Taken from rootView. The casts below require this context to be an OnStreamActivity, and a
     * LinkBaseActivity for the focus effect, or they throw ClassCastException.
     */
    private Context context;
    private RelativeLayout rootView;

    private TextView networkValueText;
    private ImageView networkRightButton;
    private ImageView networkLeftButton;
    private RelativeLayout networkRow;
    /**
     * Labels indexed by networkState, so at least two entries are needed.
     */
    private String[] networkOptions;
    /**
     * Either 0 or 1. State 1 is saved as netwotk_setting true and 0 as false.
     */
    private int networkState = 0;

    private TextView soundValueText;
    private ImageView soundLeftButton;
    private ImageView soundRightButton;
    private RelativeLayout soundRow;
    /**
     * Two-entry label set shared by the sound and floating-menu rows, indexed by soundState and
     * streamingState.
     */
    private String[] onOffOptions;
    /**
     * The reverse of networkState: 0 is saved as sound_setting true and 1 as false.
     */
    private int soundState = 0;

    private TextView bgRetentionValueText;
    private ImageView bgRightButton;
    private ImageView bgLeftButton;
    private RelativeLayout bgRetentionRow;
    /**
     * Minute values, one per option. Index 0 is also refreshUi's default when nothing is stored.
     */
    private int[] bgRetentionMinutes;
    private String[] bgRetentionOptions;
    /**
     * Index into both bgRetentionMinutes and bgRetentionOptions. The wrap-around in
     * nextBgRetention and prevBgRetention keeps it in 0..2, so both arrays need at least three
     * entries.
     */
    private int bgRetentionIndex = 0;


    private TextView streamingValueText;
    private ImageView streamingNextButton;
    private ImageView streamingPrevButton;
    private ImageView closeButton;
    private RelativeLayout streamingRow;
    /**
     * 0 means the floating menu is shown (streaming_btn_setting true) and 1 means it is hidden.
     */
    private int streamingState = 0;

    /**
     * Order matters: bgRetentionMinutes and the option arrays must exist before refreshUi indexes
     * them, and bindViews must run before listeners are attached or the UI is refreshed, since
     * both use the view fields.
     */
    public DetailedSettingHandler(RelativeLayout rootView) {
        this.rootView = rootView;
        context = this.rootView.getContext();

        bgRetentionMinutes = PGLApplication.getBgRetentionValues(context);

        loadOptions();
        bindViews();
        setClickListeners();
        refreshUi();
    }

    /**
     * Dims to alpha 0.3 and disables iconLeft at state 0, and iconRight at lastState, enabling the
     * other arrow. Any other state enables both. Example with lastState 2: state 1 enables both
     * arrows, and state 2 disables iconRight.
     */
    private void updateToggleButtons(int selectedState, ImageView iconRight, ImageView iconLeft, int lastState) {
        if (selectedState == 0) {
            // Don't allow going back, since this is the first level
            iconLeft.setAlpha(0.3f);
            iconLeft.setEnabled(false);

            iconRight.setAlpha(1);
            iconRight.setEnabled(true);
        } else if (selectedState == lastState) {
            // Allow going back again but don't allow it going forward anymore
            iconRight.setAlpha(0.3f);
            iconRight.setEnabled(false);

            iconLeft.setAlpha(1);
            iconLeft.setEnabled(true);
        } else if (selectedState != 0 && selectedState != lastState) {
            // Don't hide the left side at all when value is anywhere in the middle
            iconLeft.setAlpha(1);
            iconLeft.setEnabled(true);

            iconRight.setAlpha(1);
            iconRight.setEnabled(true);
        }
    }

    /**
     * Returns focus to a row after a popup closes, with the base activity's focus effect applied.
     */
    private void requestFocusWithEffect(View view) {
        view.requestFocus();
        ((LinkBaseActivity) rootView.getContext()).effectFocus(view, 0f, 24f);
    }

    /**
     * Generic so that booleans and ints go through the same PreferenceHelper.putObject call.
     */
    private <M> void saveSetting(String settingName, M value) {
        PreferenceHelper.putObject(context, settingName, value);
    }

    /**
     * Shows a CONFIRM popup; only its callback resets networkState to 0 and redraws the label and
     * arrows, and this method itself changes no state. When the popup is dismissed, focus goes
     * back to the network row.
     */
    private void showHideNetworkDialog() {
        PopupAlertHandler.showPopupAlert(context, (pressOk, alertCode) -> {
            // Set the network state back to the first option
            networkState = 0;
            networkValueText.setText(networkOptions[networkState]);
            updateToggleButtons(networkState, networkRightButton, networkLeftButton, 1);
        }, PopupAlertHandler.PopupType.CONFIRM, PopupAlertHandler.AlertCode.HIDE_NETWORK_MENU_CODE, null).setOnDismissListener(dialog -> requestFocusWithEffect(networkRow));
    }

    /**
     * Unlike the other rows, this popup callback saves streaming_btn_setting false and hides the
     * menu at once instead of waiting for applySettings, then shows state 1. When the popup is
     * dismissed, focus returns to the streaming row.
     */
    private void showHideFloatingMenuDialog() {
        PopupAlertHandler.showPopupAlert(context, (pressOk, alertCode) -> {
            // Store the choice to hide the floating menu and hide it right away
            PreferenceHelper.putObject(context, "streaming_btn_setting", false);
            ((OnStreamActivity) context).setShowingMenu(false);

            streamingState = 1;
            streamingValueText.setText(onOffOptions[streamingState]);
            updateToggleButtons(streamingState, streamingNextButton, streamingPrevButton, 1);
        }, PopupAlertHandler.PopupType.CONFIRM, PopupAlertHandler.AlertCode.HIDE_FLOATING_MENU_CODE, null).setOnDismissListener(dialog -> requestFocusWithEffect(streamingRow));
    }

    /**
     * Find the relevant views
     */
    private void bindViews() {
        networkValueText = rootView.findViewById(R.id.network_value);
        soundValueText = rootView.findViewById(R.id.sound_value);
        bgRetentionValueText = rootView.findViewById(R.id.bg_retention_value);
        streamingValueText = rootView.findViewById(R.id.streaming_value);

        networkRightButton = rootView.findViewById(R.id.network_next_btn);
        networkLeftButton = rootView.findViewById(R.id.network_prev_btn);
        soundLeftButton = rootView.findViewById(R.id.sound_prev_btn);
        soundRightButton = rootView.findViewById(R.id.sound_next_btn);
        bgRightButton = rootView.findViewById(R.id.bg_retention_next_btn);
        bgLeftButton = rootView.findViewById(R.id.bg_retention_prev_btn);
        streamingNextButton = rootView.findViewById(R.id.streaming_next_btn);
        streamingPrevButton = rootView.findViewById(R.id.streaming_prev_btn);
        closeButton = rootView.findViewById(R.id.close_btn);

        networkRow = rootView.findViewById(R.id.network_setting_row_tag);
        bgRetentionRow = rootView.findViewById(R.id.bg_retention_setting_row_tag);
        streamingRow = rootView.findViewById(R.id.streaming_setting_row_tag);
        soundRow = rootView.findViewById(R.id.sound_setting_row_tag);

        // The close button takes the first focus, and moving down or right from it lands on the
        // streaming row.
        DeviceUtils.requestFocusSafely(closeButton);
        closeButton.setNextFocusDownId(R.id.streaming_setting_row_tag);
        closeButton.setNextFocusRightId(R.id.streaming_setting_row_tag);
    }

    /**
     * Load texts
     */
    private void loadOptions() {
        // Loaded before refreshUi, which indexes these arrays.
        networkOptions = PGLApplication.getStreamingOptions(context);
        onOffOptions = PGLApplication.getResolutionOptions(context);
        bgRetentionOptions = PGLApplication.getBgRetentionOptions(context);
    }

    /**
     * Reverses refreshUi's mapping: network saves true at state 1, while sound and streaming save
     * true at state 0. Example: soundState 1 stores sound_setting false.
     */
    private void saveSettings() {
        saveSetting("netwotk_setting", networkState == 1);
        saveSetting("sound_setting", soundState == 0);
        // Stores the minutes value, not the label, so refreshUi has to format it back to match an
        // option label.
        saveSetting("bg_retention_setting", bgRetentionMinutes[bgRetentionIndex]);
        saveSetting("streaming_btn_setting", streamingState == 0);
    }


    /**
     * Attach callback to all arrow buttons, setting rows + close button
     */
    private void setClickListeners() {
        networkRightButton.setOnClickListener(this);
        networkLeftButton.setOnClickListener(this);
        soundLeftButton.setOnClickListener(this);
        soundRightButton.setOnClickListener(this);
        bgRightButton.setOnClickListener(this);
        bgLeftButton.setOnClickListener(this);
        streamingNextButton.setOnClickListener(this);
        streamingPrevButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        networkRow.setOnClickListener(this);
        bgRetentionRow.setOnClickListener(this);
        streamingRow.setOnClickListener(this);
        soundRow.setOnClickListener(this);
    }

    /**
     * Save all settings, reload them in the activity, update the floating menu and send the new background
     * retention setting to PC
     */
    public void applySettings() {
        // Must come first, because the reload and the reads below take their values back from
        // preferences, not from the state fields.
        saveSettings();

        ((OnStreamActivity) context).reloadSetting();

        // Show or hide the floating menu according to the saved setting
        ((OnStreamActivity) context).setShowingMenu(PreferenceHelper.getBoolean(context, "streaming_btn_setting", true));
        Logger.logDebugMessage(tag, "Setting while streaming to PC changed");
        JSONObject broadcastPacket = new JSONObject();
        try {
            // Reads the value saveSettings just stored; 15 is used only if the key is absent.
            broadcastPacket.put("BGRETENTIONTIME", PreferenceHelper.getInt(rootView.getContext(), "bg_retention_setting", 15));

            // The payload is the JSON text prefixed by a \b character, and the length argument is
            // the JSON text length plus 2. If building the JSON throws, nothing is sent or stored.
            PGLApplication.getInstance().getCoreNative().SendPacketData(600, "\b" + broadcastPacket.toString(), broadcastPacket.toString().length() + 2);
            // After sending, the application object also keeps the same packet.
            PGLApplication.getInstance().setSettings(broadcastPacket);
        } catch (JSONException e) {
            Logger.logError(tag, e);
        }
    }

    /**
     * 0 steps forward and any other value steps backward.
     */
    public void handleStreamingDirection(int directionIndicator) {
        if (directionIndicator == 0) {
            toggleStreaming();
        } else {
            toggleStreamingReverse();
        }
    }

    /**
     * Reflect all current settings to the UI
     */
    public void refreshUi() {

        // Network setting
        if (PreferenceHelper.getBoolean(context, "netwotk_setting", true)) {
            networkState = 1;
        } else {
            networkState = 0;
        }
        updateToggleButtons(networkState, networkRightButton, networkLeftButton, 1);
        networkValueText.setText(networkOptions[networkState]);

        // Sound setting
        if (PreferenceHelper.getBoolean(context, "sound_setting", true)) {
            soundState = 0;
        } else {
            soundState = 1;
        }
        updateToggleButtons(soundState, soundLeftButton, soundRightButton, 1);
        soundValueText.setText(onOffOptions[soundState]);

        // Background retention
        int currentBgRetentionSetting = PreferenceHelper.getInt(context, "bg_retention_setting", bgRetentionMinutes[0]);
        bgRetentionValueText.setText(LanguageManager.getFormattedString(rootView.getContext(), R.string.second_unit, currentBgRetentionSetting));
        // Recovers the index by formatting the stored number with the same string resource and
        // looking for an equal label, so it finds one only if bgRetentionOptions holds labels
        // formatted that way. Example: a stored value whose formatted text equals the second label
        // gives index 1.
        bgRetentionIndex = Arrays.asList(bgRetentionOptions).indexOf(LanguageManager.getFormattedString(rootView.getContext(), R.string.second_unit, currentBgRetentionSetting));
        // When no label matches, indexOf returns -1 and the index falls back to 0.
        bgRetentionIndex = bgRetentionIndex < 0 ? 0 : bgRetentionIndex;
        updateToggleButtons(bgRetentionIndex, bgRightButton, bgLeftButton, 2);

        // Hide Floating Menu
        if (PreferenceHelper.getBoolean(context, "streaming_btn_setting", true)) {
            streamingState = 0;
        } else {
            streamingState = 1;
        }
        updateToggleButtons(streamingState, streamingNextButton, streamingPrevButton, 1);
        streamingValueText.setText(onOffOptions[streamingState]);
    }

    /**
     * 0 steps forward and any other value steps backward.
     */
    public void handleNetworkDirection(int directionIndicator) {
        if (directionIndicator == 0) {
            stepNetworkForward();
        } else {
            stepNetworkBackward();
        }
    }

    /**
     * State 0 asks for confirmation before hiding the menu, while state 1 returns to 0 with no
     * popup. With only states 0 and 1, this does the same as toggleStreamingReverse.
     */
    public void toggleStreaming() {
        if (streamingState < 1) {
            // Show the dialog to get approval from user
            showHideFloatingMenuDialog();
        } else {
            // Go back to the first option
            streamingState = 0;
            streamingValueText.setText(onOffOptions[streamingState]);
        }
        // Uses whatever streamingState holds right now; the popup callback repeats this update
        // after it sets state 1.
        updateToggleButtons(streamingState, streamingNextButton, streamingPrevButton, 1);
    }

    /**
     * 0 moves to the next retention option and any other value to the previous one.
     */
    public void handleBgRetentionDirection(int directionIndicator) {
        if (directionIndicator == 0) {
            nextBgRetention();
        } else {
            prevBgRetention();
        }
    }

    /**
     * From 0 this moves to 1 with no confirmation. From 1, going back needs the popup, and its
     * callback sets 0.
     */
    public void stepNetworkForward() {
        if (networkState < 1) {
            // Move to the next option
            networkState++;
            networkValueText.setText(networkOptions[networkState]);
        } else {
            // Show the dialog to get approval from user
            showHideNetworkDialog();
        }
        updateToggleButtons(networkState, networkRightButton, networkLeftButton, 1);
    }

    /**
     * 0 calls toggleSound and other values call toggleSoundReverse; with two states, both simply
     * swap 0 and 1.
     */
    public void handleSoundDirection(int directionIndicator) {
        if (directionIndicator == 0) {
            toggleSound();
        } else {
            toggleSoundReverse();
        }
    }

    /**
     * Cycles 0, 1, 2, then back to 0. The limit 2 matches the lastState passed to
     * updateToggleButtons.
     */
    public void nextBgRetention() {
        // Show next value in BG Retention
        bgRetentionIndex++;
        if (bgRetentionIndex > 2) {
            bgRetentionIndex = 0;
        }
        updateToggleButtons(bgRetentionIndex, bgRightButton, bgLeftButton, 2);
        bgRetentionValueText.setText(bgRetentionOptions[bgRetentionIndex]);
    }

    /**
     * Swaps 0 and 1: from 1 the increment gives 2, which wraps to 0.
     */
    public void toggleSound() {
        // Change sound
        soundState++;
        if (soundState > 1) {
            soundState = 0;
        }
        updateToggleButtons(soundState, soundLeftButton, soundRightButton, 1);
        soundValueText.setText(onOffOptions[soundState]);
    }

    /**
     * Mirror of toggleStreaming: leaving state 1 needs no popup, while leaving state 0 needs
     * confirmation.
     */
    public void toggleStreamingReverse() {
        if (streamingState > 0) {
            // Go back to the first option
            streamingState = 0;
            streamingValueText.setText(onOffOptions[streamingState]);
        } else {
            // Show the dialog to get approval from user
            showHideFloatingMenuDialog();
        }
        updateToggleButtons(streamingState, streamingNextButton, streamingPrevButton, 1);
    }

    /**
     * For states 0 and 1 the outcome matches stepNetworkForward: 0 moves to 1 directly, and 1
     * needs the popup.
     */
    public void stepNetworkBackward() {
        if (networkState > 0) {
            // Show the dialog to get approval from user
            showHideNetworkDialog();
        } else {
            // Move to the next option
            networkState++;
            networkValueText.setText(networkOptions[networkState]);
        }
        updateToggleButtons(networkState, networkRightButton, networkLeftButton, 1);
    }

    /**
     * Cycles backwards through 2, 1 and 0, then wraps to 2.
     */
    public void prevBgRetention() {
        if (bgRetentionIndex > 0) {
            bgRetentionIndex--;
        } else {
            bgRetentionIndex = 2;
        }
        updateToggleButtons(bgRetentionIndex, bgRightButton, bgLeftButton, 2);
        bgRetentionValueText.setText(bgRetentionOptions[bgRetentionIndex]);
    }

    /**
     * From 1 this goes to 0, and from 0 it wraps to 1.
     */
    public void toggleSoundReverse() {
        if (soundState > 0) {
            soundState--;
        } else {
            soundState = 1;
        }
        updateToggleButtons(soundState, soundLeftButton, soundRightButton, 1);
        soundValueText.setText(onOffOptions[soundState]);
    }

    /**
     * Arrows and close always respond, but tapping a whole row steps forward only while isUserTouched is set.
     * Nothing is persisted here; applySettings does that.
     */
    @Override
    public void onClick(View view) {
        Logger.logDebugMessage(tag, "click here " + PGLApplication.isUserTouched);
        // Covers the arrow and close buttons; no row id matches any of these cases.
        switch (view.getId()) {
            case R.id.close_btn:
                ((OnStreamActivity) context).closeSettings();
                break;

            case R.id.streaming_next_btn:
                toggleStreaming();
                break;

            case R.id.network_next_btn:
                stepNetworkForward();
                break;

            case R.id.bg_retention_next_btn:
                nextBgRetention();
                break;

            case R.id.sound_prev_btn:
                toggleSound();
                break;

            case R.id.sound_next_btn:
                toggleSoundReverse();
                break;

            case R.id.streaming_prev_btn:
                toggleStreamingReverse();
                break;

            case R.id.network_prev_btn:
                stepNetworkBackward();
                break;

            case R.id.bg_retention_prev_btn:
                prevBgRetention();
                break;
        }
        // Row ids appear only in this switch, so each click runs at most one action.
        if (PGLApplication.isUserTouched) {
            switch (view.getId()) {
                case R.id.network_setting_row_tag:
                    stepNetworkForward();
                    break;

                case R.id.bg_retention_setting_row_tag:
                    nextBgRetention();
                    break;

                case R.id.streaming_setting_row_tag:
                    toggleStreaming();
                    break;

                case R.id.sound_setting_row_tag:
                    toggleSound();
                    break;
            }
        }
    }
}
