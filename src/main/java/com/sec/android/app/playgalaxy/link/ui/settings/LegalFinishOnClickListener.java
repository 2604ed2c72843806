/*
 * Click listener that finishes its LegalInformationActivity; onCreate attaches it to the header
 * back button.
 */
package com.sec.android.app.playgalaxy.link.ui.settings;

import android.view.View;

class LegalFinishOnClickListener implements View.OnClickListener {
    final LegalInformationActivity activity;

    LegalFinishOnClickListener(LegalInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
