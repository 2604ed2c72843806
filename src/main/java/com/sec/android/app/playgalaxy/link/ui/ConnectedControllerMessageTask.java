/*
 * Runnable that shows a message-type popup with the KM_COMPLETE alert code. The activity is passed
 * in both of the first two argument positions, and null is passed as the last.
 */
package com.sec.android.app.playgalaxy.link.ui;

import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;

class ConnectedControllerMessageTask implements Runnable {
    final ConnectedControllerActivity activity;

    ConnectedControllerMessageTask(ConnectedControllerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PopupAlertHandler.showPopupAlert(activity, activity, PopupAlertHandler.PopupType.MESSAGE, PopupAlertHandler.AlertCode.KM_COMPLETE, null);
    }
}
