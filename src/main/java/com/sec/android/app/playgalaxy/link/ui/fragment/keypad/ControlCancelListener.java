/*
 * Asks for confirmation before leaving the keypad arrange screen. Clicks come less than 500 ms
 * apart are ignored, and the choice is handled by a RemoveKeypadCallback.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.view.View;

import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;
import com.sec.android.app.playgalaxy.link.util.Logger;

class ControlCancelListener implements View.OnClickListener {
    final KeypadArrangeFragment fragment;

    ControlCancelListener(KeypadArrangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        // Only accepted clicks update lastClickTime, so ignored taps don't extend the window.
        // After a click at 1000 ms, the next one is accepted from 1500 ms.
        if (clickTime - fragment.lastClickTime < 500L) {
            Logger.logDebug("Don't allow click too quickly");
            return;
        }
        fragment.lastClickTime = clickTime;
        PopupAlertHandler.showPopupAlert(fragment.getContext(), new RemoveKeypadCallback(this), PopupAlertHandler.PopupType.CONFIRM, PopupAlertHandler.AlertCode.VK_CANCEL_CONTROL, null);
    }
}
