/*
 * Popup listener for leaving key mapping. Cancelling does nothing, so the activity stays open.
 * Confirming posts the controller's descriptor and mapped value on the default EventBus and then
 * closes the key-mapping activity.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.util.Pair;

import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.ui.callback.JsonActionListener;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;
import com.sec.android.app.playgalaxy.link.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class ExitMappingAction implements JsonActionListener {
    final KeyMappingActivity activity;

    ExitMappingAction(KeyMappingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void cancelAction(JSONObject object, PopupAlertHandler.AlertCode code) {
    }

    @Override
    public void doneAction(JSONObject object, PopupAlertHandler.AlertCode code) {
        Pair keyMappingData = new Pair<>(activity.controllerInfo.getDescriptor(), activity.controllerInfo.getMapped());
        // The pair is wrapped in a CodedValue tagged 17, and it is posted before finish() so
        // subscribers get it even as the activity closes.
        EventBus.getDefault().post(new CodedValue<>(17, keyMappingData));
        Logger.logDebug("Finish exit mapping");
        activity.finish();
    }
}
