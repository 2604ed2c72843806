/*
 * Callback for an action that ends with a JSON payload and an alert code. Implementers must supply
 * doneAction, and cancelAction does nothing unless overridden.
 */
package com.sec.android.app.playgalaxy.link.ui.callback;

import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;

import org.json.JSONObject;

public interface JsonActionListener {

    void doneAction(JSONObject json, PopupAlertHandler.AlertCode code);

    default void cancelAction(JSONObject json, PopupAlertHandler.AlertCode code) {}
}
