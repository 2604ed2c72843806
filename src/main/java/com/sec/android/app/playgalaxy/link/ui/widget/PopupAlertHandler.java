/*
 * Builds, styles and shows a dimmed, bottom-anchored alert Dialog from the popup_alert layout and
 * returns it. The PopupType picks the layout's one-button message container or its two-button
 * container, and the AlertCode then fills title, content and button labels from localized strings,
 * in some cases with values read from the JSON payload. Button clicks set the shared static
 * dismissedByUser flag, report the same json and code to the JsonActionListener and close the
 * dialog. Any other dismissal, such as back or a tap outside, replays the default button's click
 * so it reaches the listener the same way.
 */
package com.sec.android.app.playgalaxy.link.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.ui.LinkBaseActivity;
import com.sec.android.app.playgalaxy.link.ui.callback.JsonActionListener;
import com.sec.android.app.playgalaxy.link.ui.settings.DetailedSettingsActivity;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;
import com.sec.android.app.playgalaxy_link.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupAlertHandler {
    /**
     * Shared by every popup this class shows: it is set just before a button closes the dialog so
     * the dismiss listener does not replay a click. It is reset at the start of each
     * showPopupAlert, so showing a second popup while one is open clears the first one's flag too.
     */
    private static boolean dismissedByUser = false;

    /**
     * json is read only for CONNECTION_ERROR (ERRORCODE), EB_CONNECTION_REPLACED (EXTRA) and
     * EB_REPLACECONNECTION (CURRENTNAME). A missing key is caught and leaves that text as it was,
     * but json must be non-null for those codes. listener may be null only for MESSAGE popups.
     */
    public static Dialog showPopupAlert(final Context context, final JsonActionListener listener, PopupType type, AlertCode code, final JSONObject json) {
        Logger.logDebugMessage("PopupAlertHandler", "isUserTouched showPopupAlert type " + type + " code " + code + ", " + PGLApplication.isUserTouched);

        final Dialog popup = new Dialog(context, com.sec.android.app.playgalaxy_link.R.style.AlertPopupStyle);
        popup.setContentView(com.sec.android.app.playgalaxy_link.R.layout.popup_alert);
        final TextView title = popup.findViewById(com.sec.android.app.playgalaxy_link.R.id.dialog_title);
        final TextView content = popup.findViewById(com.sec.android.app.playgalaxy_link.R.id.dialog_content);
        final Button okButton = popup.findViewById(com.sec.android.app.playgalaxy_link.R.id.dialog_button);
        final Button cancelButton = popup.findViewById(com.sec.android.app.playgalaxy_link.R.id.dialog_button_cancel);
        Button confirmButton = popup.findViewById(com.sec.android.app.playgalaxy_link.R.id.dialog_button_ok);

        Window window = popup.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // With BOTTOM gravity, y is the offset up from the bottom edge, so the popup sits 16 dp
        // above it; the changed params apply only through setAttributes below.
        lp.y = DeviceUtils.dpToPx(context, 16);

        lp.gravity = Gravity.BOTTOM;
        // Without FLAG_DIM_BEHIND the dimAmount of 0.65 would not darken the activity behind the
        // popup.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.dimAmount = 0.65f;
        window.setAttributes(lp);

        final LinearLayout dialogMessageContainer = popup.findViewById(com.sec.android.app.playgalaxy_link.R.id.alert_msg_container);
        final RelativeLayout dialogDoubleContainer = popup.findViewById(com.sec.android.app.playgalaxy_link.R.id.alert_double_container);

        // Cleared for this popup before any listener can set it; see the field.
        dismissedByUser = false;

        // Only MESSAGE takes the one-button branch; every other type, CONFIRM included, gets two
        // buttons. Each AlertCode is handled in just one branch, so a code shown with the other
        // type falls to default and keeps the layout's own texts.
        if (type == PopupType.MESSAGE) {
            okButton.setText(LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.string_ok));
            dialogMessageContainer.setVisibility(View.VISIBLE);
            dialogDoubleContainer.setVisibility(View.GONE);
            switch (code) {
                case FUNCTION_TIME_OUT:
                    content.setVisibility(View.GONE);
                    title.setText(LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.ALL_DISCONNECTED_TIMEOUT));
                    break;
                case CONNECTION_ERROR:
                    // Stays 0 when ERRORCODE is missing or not an int, so the fallback message
                    // then shows " (0)".
                    int errorCode = 0;
                    try {
                        errorCode = json.getInt("ERRORCODE");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The title is an HTML link whose target and text come straight from the
                    // resources rather than through LanguageManager; LinkMovementMethod makes the
                    // link respond to taps.
                    title.setText(Html.fromHtml("<a href=\"" + context.getResources().getString(com.sec.android.app.playgalaxy_link.R.string.ALL_LINK_TO_WEB) + "\">" + context.getResources().getString(com.sec.android.app.playgalaxy_link.R.string.PGSL_CANNOT_CONNECT_TO_NETWORK_DETAILED_ID) + "</a>", Html.FROM_HTML_MODE_COMPACT));
                    title.setMovementMethod(LinkMovementMethod.getInstance());
                    Typeface myCustomFont = ResourcesCompat.getFont(context, R.font.pg_roboto_regular);
                    // Without a unit, setTextSize takes scaled pixels.
                    content.setTextSize(16);
                    content.setTypeface(myCustomFont);

                    // Example: ERRORCODE -6023 shows the PGSL_CODE_6023_ID text followed by "
                    // (-6023)"; 9 or -6101 use PGSL_ERROR_5DIGIT_ID; any other value, 0 included,
                    // uses ALL_ABORT_CONNECTION.
                    if (errorCode == -6101 || errorCode == 9)
                        content.setText(String.format(Locale.getDefault(), "%s (%d)", LanguageManager.getLocalizedString(context, R.string.PGSL_ERROR_5DIGIT_ID), errorCode));
                    else if (errorCode == -6024 || errorCode == -6023) {
                        content.setText(String.format(Locale.getDefault(), "%s (%d)", LanguageManager.getLocalizedString(context, R.string.PGSL_CODE_6023_ID), errorCode));
                    } else {
                        content.setText(String.format(Locale.getDefault(), "%s (%d)", LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.ALL_ABORT_CONNECTION), errorCode));
                    }
                    break;
                case EB_CONNECTION_DISCONNECTED:
                    Logger.logDebug("show disconnected connection popup");
                    content.setText(LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.ALL_DISCONNECTED_CHECK));
                    title.setText(LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.ALL_ABORT_CONNECTION));
                    break;
                case EB_APP_CLOSED:
                    Logger.logDebug("Show app closed popup");
                    content.setText(LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.ALL_DISCONNECTED_CHECK));
                    title.setText(LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.ALL_ABORT_CONNECTION));
                    break;

                case UNSUPPORTED_DEVICE:
                    content.setText(LanguageManager.getLocalizedString(context, R.string.ALL_SUPPORT_SGALAXY));
                    title.setText(LanguageManager.getLocalizedString(context, R.string.ALL_UNSUPPORTED_DEVICE));
                    break;
                case EB_CONNECTION_REPLACED:
                    try {
                        Logger.logDebug("Show replaced connection popup");
                        // Content is hidden before the JSON read, so a missing EXTRA still hides
                        // it and leaves the title as the layout set it.
                        content.setVisibility(View.GONE);
                        title.setText(LanguageManager.getFormattedString(context, R.string.ALL_STOP_STREAM_OTHER_CONNECT_DES, json.getString("EXTRA")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case EB_NOTI_NETWORK_QUALITY:
                    try {
                        // Only raises the shared flag; title and content keep the layout's texts.
                        // The OK click, also replayed on any other dismissal, lowers it again.
                        DeviceUtils.networkQualityPopupShown = true;
                    } catch (Exception e) {
                        Logger.logErrorStack(e);
                    }
                    break;
                case EB_USER_DISCONNECTED:
                    Logger.logDebug("show disconnected from PC popup");
                    content.setVisibility(View.GONE);
                    title.setText(LanguageManager.getLocalizedString(context, R.string.ALL_DISCONNECT_STREAMING_ID));
                    break;
                // Both game-open codes share the same texts.
                case GAME_OPEN_NONE:
                case GAME_OPEN_FAIL:
                    content.setText(LanguageManager.getLocalizedString(context, R.string.ALL_OPEN_GAME_FAILED));
                    title.setText(LanguageManager.getLocalizedString(context, R.string.ALL_DISCONNECTED_CHECK));
                    break;

                case GAME_OPEN_NOTEXISTED:
                    content.setText(LanguageManager.getLocalizedString(context, R.string.ALL_OPEN_GAME_FAILED));
                    title.setText(LanguageManager.getLocalizedString(context, R.string.ALL_APP_NOT_EXISTED));
                    break;

                case NO_NETWORK_EXIST:
                    content.setText("Wifi " + LanguageManager.getLocalizedString(context, R.string.NETWORKERROR));
                    title.setText(LanguageManager.getLocalizedString(context, R.string.ALL_STREAM_FAILED_OPEN_NET));
                    break;

                case KM_COMPLETE:
                    content.setVisibility(View.GONE);
                    title.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.alert_blue_dialog_textcolor));
                    title.setText(LanguageManager.getLocalizedString(context, R.string.ALL_KM_COMPLETE));
                    break;
                default:
                    Logger.logDebugMessage("PopupAlertHandler", "showPopupAlert invalid code " + code);
                    break;
            }

            // The flag is set first so the dismiss listener below does not replay this click.
            okButton.setOnClickListener(v -> {
                dismissedByUser = true;
                if (listener != null) {
                    listener.doneAction(json, code);
                }
                if (code == AlertCode.EB_NOTI_NETWORK_QUALITY) {
                    DeviceUtils.networkQualityPopupShown = false;
                }
                popup.dismiss();
            });

            // Gaining focus by key or controller clears the touch flag and, inside a
            // LinkBaseActivity, draws its focus effect around the button.
            okButton.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    PGLApplication.isUserTouched = false;
                    if (context instanceof LinkBaseActivity) {
                        ((LinkBaseActivity) context).effectFocus(popup, okButton, 0, 26);
                    }
                }
            });

            // Back or an outside tap can close the popup; the dismiss listener turns that into an
            // OK press.
            popup.setCancelable(true);

            popup.setOnDismissListener(dialog -> {
                Logger.logDebugMessage("virtual_keypad", "dismiss popup");
                // A false flag means no button closed the popup, so OK is replayed to report
                // doneAction and, for the network-quality code, to clear its flag.
                if (!dismissedByUser) {
                    okButton.callOnClick();
                }
            });
            // Focusable in touch mode so requestFocus succeeds even after touch input, making OK
            // the starting point for key navigation.
            okButton.setFocusableInTouchMode(true);
            okButton.setFocusable(true);
            okButton.requestFocus();
        } else { /* Popup double button*/
            dialogMessageContainer.setVisibility(View.GONE);
            dialogDoubleContainer.setVisibility(View.VISIBLE);

            // Default labels; several codes below replace one or both.
            cancelButton.setText(LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.ALL_CANCEL));
            confirmButton.setText(LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.string_ok));
            switch (code) {
                case EB_REPLACECONNECTION:
                    try {
                        content.setText(LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.PGX_POPUP_NOT_POSSIBLE_TO_JOIN_DES));
                        // A missing CURRENTNAME leaves the content set and the title as the layout
                        // set it.
                        title.setText(LanguageManager.getFormattedString(context, com.sec.android.app.playgalaxy_link.R.string.ALL_STOP_STREAM_OTHER_PC_DES, json.getString("CURRENTNAME")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case VK_CANCEL_CONTROL:
                    content.setText(LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.ALL_SENDING_INPUT_COMPLETE_TO_TV));
                    title.setText(LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.ALL_DO_YOU_WANT_TO_CONTINUE_ID));
                    break;
                case VK_DELETE_CONFIRM:
                    content.setText(LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.ALL_VK_DELETE_CONFIRM_DES));
                    title.setText(LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.ALL_DO_YOU_WANT_TO_CONTINUE_ID));
                    break;

                case REQUEST_VIRTUAL_KEYPAD_CODE:
                    content.setText(LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.ALL_VK_TEXT_DES));
                    title.setText(LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.ALL_ENTER_TEXT));
                    // This code alone replaces the confirm label with the keypad text.
                    confirmButton.setText(LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.ALL_VK_TEXT_AVAILABLE));
                    break;
                case KM_RESET:
                    content.setVisibility(View.GONE);
                    title.setText(LanguageManager.getLocalizedString(context, R.string.ALL_KM_DESCONN_CONFIRM));
                    break;

                case KM_EXIT:
                    content.setText(LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.ALL_KEY_MOVE_OFF));
                    title.setText(LanguageManager.getLocalizedString(context, R.string.ALL_KEY_MOVE_EXIT));
                    break;

                case CRITICAL_UPDATE:
                    // Turns off any caps transform on both buttons so the update labels show in
                    // their own case.
                    confirmButton.setAllCaps(false);
                    cancelButton.setAllCaps(false);
                    confirmButton.setText(LanguageManager.getLocalizedString(context, R.string.UPDATE_UPDATE_ID));
                    cancelButton.setText(LanguageManager.getLocalizedString(context, R.string.JOYPAD_NOT_ALLOWED));
                    content.setVisibility(View.GONE);
                    title.setText(LanguageManager.getLocalizedString(context, R.string.UPDATE_CRITICAL_DES));
                    break;
                case NORMAL_UPDATE:
                    confirmButton.setAllCaps(false);
                    cancelButton.setAllCaps(false);
                    confirmButton.setText(LanguageManager.getLocalizedString(context, R.string.UPDATE_UPDATE_ID));
                    cancelButton.setText(LanguageManager.getLocalizedString(context, R.string.JOYPAD_NOT_ALLOWED));
                    content.setVisibility(View.GONE);
                    title.setText(LanguageManager.getLocalizedString(context, R.string.UPDATE_NORMAL_DES));
                    break;

                case REMOVE_PC_CODE:
                    content.setText(LanguageManager.getLocalizedString(context, R.string.ALL_DELETE_PC_REMOVE_FROM_LIST));
                    content.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.button_text_color_disable));
                    // Both sizes are given in sp, so they follow the user's font scale.
                    content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                    title.setText(LanguageManager.getLocalizedString(context, R.string.ALL_DELETE_PC_TITLE));
                    title.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.alert_blue_dialog_textcolor));
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    confirmButton.setText(LanguageManager.getLocalizedString(context, R.string.ALL_REMOVE));
                    break;

                case EXIT_STREAM_CODE:
                    content.setText(LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.ALL_END_STREAMING_CONCENT_ID));
                    title.setText(LanguageManager.getLocalizedString(context, R.string.ALL_EXIT_STREAM_ID));
                    confirmButton.setText(LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.ALL_DISCONNECT));
                    cancelButton.setText(LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.ALL_CANCEL));
                    // Cancel, not Disconnect, is given focus for this code.
                    DeviceUtils.requestFocusSafely(cancelButton);
                    break;

                case HIDE_FLOATING_MENU_CODE:
                    content.setText(LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.ALL_HIDE_KEYPAD_CONTENT_ID));
                    title.setText(LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.ALL_HIDE_KEYPAD_DESCRIPT_ID));
                    break;

                case HIDE_NETWORK_MENU_CODE:
                    content.setVisibility(View.GONE);
                    title.setText(LanguageManager.getLocalizedString(context, R.string.ALL_HIDE_STATUS_BAR_WIHT_SECRIPT));
                    cancelButton.setText(LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.ALL_CANCEL));
                    confirmButton.setText(LanguageManager.getLocalizedString(context, com.sec.android.app.playgalaxy_link.R.string.string_ok));
                    break;

                default:
                    Logger.logDebugMessage("PopupAlertHandler", "showPopupAlert invalid code " + code);
                    break;
            }
            // Confirm reports doneAction and Cancel reports cancelAction, both with the original
            // json and code; listener is called without a null check, so CONFIRM popups need one.
            confirmButton.setOnClickListener(v -> {
                dismissedByUser = true;
                listener.doneAction(json, code);
                popup.dismiss();
            });

            cancelButton.setOnClickListener(v -> {
                dismissedByUser = true;
                listener.cancelAction(json, code);
                popup.dismiss();
            });

            confirmButton.setFocusable(true);
            cancelButton.setFocusable(true);
            // Cancel clears isUserTouched only inside a LinkBaseActivity; the Confirm focus
            // listener below does not clear it at all.
            cancelButton.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    if (context instanceof LinkBaseActivity) {
                        PGLApplication.isUserTouched = false;
                        ((LinkBaseActivity) context).effectFocus(popup, cancelButton, 0, 26);
                    }
                }
            });

            confirmButton.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    if (context instanceof LinkBaseActivity) {
                        ((LinkBaseActivity) context).effectFocus(popup, confirmButton, 0, 26);
                    }
                }
            });
            popup.setCancelable(true);
            // Any dismissal without a button replays Cancel, so back or an outside tap is reported
            // as cancelAction.
            popup.setOnDismissListener(dialog -> {
                Logger.logDebugMessage("virtual_keypad", "dismiss popup");
                if (!dismissedByUser) {
                    cancelButton.callOnClick();
                }
            });
            // Cancel gets the starting focus for every two-button code.
            cancelButton.requestFocus();
        }

        // The window is not focusable while being shown and becomes focusable again afterwards
        popup.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // DetailedSettingsActivity keeps its system bars; every other context gets a sticky
        // immersive popup with the status and navigation bars hidden.
        if (!(context instanceof DetailedSettingsActivity)) {
            popup.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        popup.show();
        // Cleared only after show(), so the decor view's immersive flags are in place when the
        // window first appears; from here on the buttons can take key focus.
        popup.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // Returned with its listeners still attached, so a caller that dismisses it still triggers
        // the replayed default click.
        return popup;
    }

    /**
     * Only MESSAGE is tested; any other value selects the two-button layout.
     */
    public enum PopupType {
        MESSAGE, CONFIRM
    }

    /**
     * Every value is handled by exactly one of the two switches: 13 by MESSAGE popups and 12 by
     * two-button ones. The value is passed back to the listener unchanged, so callers can branch
     * on it.
     */
    public enum AlertCode {
        FUNCTION_TIME_OUT, //time out
        EB_NOTI_NETWORK_QUALITY,
        EB_CONNECTION_DISCONNECTED,
        EB_USER_DISCONNECTED,
        EB_APP_CLOSED,
        EB_CONNECTION_REPLACED,
        GAME_OPEN_NONE,
        GAME_OPEN_FAIL,
        GAME_OPEN_NOTEXISTED,
        KM_COMPLETE,
        UNSUPPORTED_DEVICE,
        NO_NETWORK_EXIST,
        CONNECTION_ERROR,
        KM_EXIT,
        EXIT_STREAM_CODE,
        HIDE_FLOATING_MENU_CODE,
        HIDE_NETWORK_MENU_CODE,
        VK_DELETE_CONFIRM,
        VK_CANCEL_CONTROL,
        REQUEST_VIRTUAL_KEYPAD_CODE,
        EB_REPLACECONNECTION,
        KM_RESET,
        REMOVE_PC_CODE,
        NORMAL_UPDATE,
        CRITICAL_UPDATE,
    }
}
