package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import com.sec.android.app.playgalaxy.link.ui.callback.JsonActionListener;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Cancel leaves the arrange screen as it is. Confirm pops the back stack of the arrange fragment's
 * manager, reached through the listener that opened the popup.
 */
class RemoveKeypadCallback implements JsonActionListener {
    final ControlCancelListener listener;

    RemoveKeypadCallback(ControlCancelListener listener) {
        this.listener = listener;
    }

    @Override
    public void cancelAction(JSONObject object, PopupAlertHandler.AlertCode alertCode) {
    }

    @Override
    public void doneAction(JSONObject object, PopupAlertHandler.AlertCode alertCode) {
        Objects.requireNonNull(listener.fragment.getFragmentManager()).popBackStack();
    }
}
