/*
 * Popup listener on the splash screen where both outcomes close it. Cancel just finishes, while
 * done first opens the store page for target through AppVersionChecker and then finishes.
 */
package com.sec.android.app.playgalaxy.link.ui;

import com.sec.android.app.playgalaxy.link.manager.AppVersionChecker;
import com.sec.android.app.playgalaxy.link.ui.callback.JsonActionListener;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;

import org.json.JSONObject;

class SplashExitAction implements JsonActionListener {
    final SplashScreenActivity activity;
    final String target;

    SplashExitAction(SplashScreenActivity activity, String target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void cancelAction(JSONObject object, PopupAlertHandler.AlertCode code) {
        activity.finish();
    }

    @Override
    public void doneAction(JSONObject object, PopupAlertHandler.AlertCode code) {
        AppVersionChecker.openStoreUrl(activity, target);
        activity.finish();
    }
}
