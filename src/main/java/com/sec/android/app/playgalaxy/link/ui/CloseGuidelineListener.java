package com.sec.android.app.playgalaxy.link.ui;

import android.view.View;

/**
 * A click on the dim layer closes the guideline overlay.
 */
class CloseGuidelineListener implements View.OnClickListener {
    final PremiumGuidelineActivity activity;

    CloseGuidelineListener(PremiumGuidelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.FragmentToActivity(0, null);
    }
}
