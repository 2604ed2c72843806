/*
 * Back-button listener that finishes the FAQActivity it holds.
 */
package com.sec.android.app.playgalaxy.link.ui.settings;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final FAQActivity activity;

    FinishOnClickListener(FAQActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
