/*
 * Decides what the splash screen does after the version check. A failed check, or any comparison
 * other than OLDER, routes straight to the next screen. An OLDER result shows the critical update
 * dialog when isRequired is true and the normal one otherwise, and both dialogs receive
 * minVersion.
 */
package com.sec.android.app.playgalaxy.link.ui;

import com.sec.android.app.playgalaxy.link.manager.AppVersionChecker;
import com.sec.android.app.playgalaxy.link.util.Logger;

class SplashVersionCheckListener implements AppVersionChecker.VersionCheckListener {
    final SplashScreenActivity activity;

    SplashVersionCheckListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckFailed() {
        Logger.logDebug("Version check error");
        activity.routeToNextScreen();
    }

    @Override
    public void onCheckSucceeded(AppVersionChecker.VersionComparison versionComparison, boolean isRequired, String minVersion) {
        if (versionComparison == AppVersionChecker.VersionComparison.OLDER) {
            // isRequired is consulted only for an OLDER comparison and is ignored for every other
            // result.
            if (isRequired) {
                Logger.logDebug("App version check: new version available (critical)");
                activity.showCriticalUpdateDialog(minVersion);
            } else {
                Logger.logDebug("App version check: new version available");
                activity.showNormalUpdateDialog(minVersion);
            }
        } else {
            Logger.logDebug("App version check: no new version available");
            activity.routeToNextScreen();
        }
    }
}
