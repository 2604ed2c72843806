/*
 * Handles the reset confirmation popup. Confirming starts key mapping for the holder's controller,
 * while cancelling asks ConnectedControllerActivity to apply its selection; the popup's data and
 * alert code are ignored.
 */
package com.sec.android.app.playgalaxy.link.ui.holder;

import android.content.Context;

import com.sec.android.app.playgalaxy.link.ui.ConnectedControllerActivity;
import com.sec.android.app.playgalaxy.link.ui.callback.JsonActionListener;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;

import org.json.JSONObject;

class ResetDialogCallback implements JsonActionListener {
    final ControllerViewHolder holder;
    final Context context;

    ResetDialogCallback(ControllerViewHolder holder, Context context) {
        this.holder = holder;
        this.context = context;
    }

    @Override
    public void doneAction(JSONObject data, PopupAlertHandler.AlertCode mode) {
        holder.startKeyMapping(context);
    }

    /**
     * The stored context must be a ConnectedControllerActivity, or the cast fails on cancel.
     */
    @Override
    public void cancelAction(JSONObject data, PopupAlertHandler.AlertCode mode) {
        ((ConnectedControllerActivity) context).applySelection();
    }
}
