/*
 * A JSON action callback that ignores both the result object and the alert code. When an action is
 * done, it only asks the owning LinkBaseActivity to start its controller activity.
 */
package com.sec.android.app.playgalaxy.link.ui;

import com.sec.android.app.playgalaxy.link.ui.callback.JsonActionListener;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;

import org.json.JSONObject;

class ControllerDoneListener implements JsonActionListener {

    final LinkBaseActivity activity;

    ControllerDoneListener(LinkBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doneAction(JSONObject result, PopupAlertHandler.AlertCode alertCode) {
        activity.startControllerActivity();
    }
}
