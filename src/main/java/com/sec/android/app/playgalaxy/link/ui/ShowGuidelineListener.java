/*
 * Click listener that asks the guideline activity to show a newly built guideline fragment on
 * every click; it keeps no state of its own besides that activity.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.view.View;

import com.sec.android.app.playgalaxy.link.ui.fragment.GuidelineFragment;

/**
 * Opens the guideline overlay with a new GuidelineFragment.
 */
class ShowGuidelineListener implements View.OnClickListener {
    final PremiumGuidelineActivity activity;

    ShowGuidelineListener(PremiumGuidelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showFragment(new GuidelineFragment());
    }
}
