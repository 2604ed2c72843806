/*
 * Receives the result of AppVersionChecker for AboutPGLActivity and applies it on the UI thread. A
 * comparison of OLDER shows the status row, sets its text, makes it open the returned store link
 * and focuses it. Any other comparison removes the row and focuses the license row instead. A
 * failed check sets a failure text and removes the row.
 */
package com.sec.android.app.playgalaxy.link.ui.settings;

import android.view.View;

import com.sec.android.app.playgalaxy.link.manager.AppVersionChecker;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

class PglStatusCallback implements AppVersionChecker.VersionCheckListener {
    final AboutPGLActivity activity;

    PglStatusCallback(AboutPGLActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckSucceeded(AppVersionChecker.VersionComparison comparison, boolean newerExists, String link) {
        // runOnUiThread runs the block at once when already on the main thread and otherwise
        // queues it there, so view updates happen on the main thread whichever thread calls back.
        activity.runOnUiThread(() -> {
            View targetView;
            Runnable runnable;
            // Only the comparison result decides the branch; newerExists is not read.
            if (comparison == AppVersionChecker.VersionComparison.OLDER) {
                activity.show(activity.statusLayout);
                activity.statusText.setText(LanguageManager.getLocalizedString(activity.mContext, 2131755015));
                // The store link captured from this callback is opened when the status row is
                // clicked.
                activity.statusLayout.setOnClickListener(view -> AppVersionChecker.openStoreUrl(activity.mContext, link));
                targetView = activity.statusLayout;
                runnable = () -> DeviceUtils.requestFocusSafely(activity.statusLayout);
            } else {
                activity.remove(activity.statusLayout);
                activity.statusText.setText(LanguageManager.getLocalizedString(activity.mContext, 2131755122));
                targetView = activity.licenseAgreementLayout;
                runnable = () -> DeviceUtils.requestFocusSafely(activity.licenseAgreementLayout);
            }
            // Posted on the chosen view so the focus request runs after the show or remove change
            // above has been applied.
            targetView.post(runnable);
        });
    }

    @Override
    public void onCheckFailed() {
        activity.runOnUiThread(() -> {
            activity.statusText.setText(LanguageManager.getLocalizedString(activity.mContext, 2131755036));
            // Unlike the success path, no focus request is made here.
            activity.remove(activity.statusLayout);
        });
    }
}
