/*
 * Popup listener on the splash screen that lets startup go on. Cancel routes to the next screen,
 * while done opens the store page for target and leaves the splash activity open without routing
 * on.
 */
package com.sec.android.app.playgalaxy.link.ui;

import com.sec.android.app.playgalaxy.link.manager.AppVersionChecker;
import com.sec.android.app.playgalaxy.link.ui.callback.JsonActionListener;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;

import org.json.JSONObject;

class SplashRetryAction implements JsonActionListener {
    final SplashScreenActivity activity;
    final String target;

    SplashRetryAction(SplashScreenActivity activity, String target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void cancelAction(JSONObject object, PopupAlertHandler.AlertCode code) {
        activity.routeToNextScreen();
    }

    @Override
    public void doneAction(JSONObject object, PopupAlertHandler.AlertCode code) {
        AppVersionChecker.openStoreUrl(activity, target);
    }
}
