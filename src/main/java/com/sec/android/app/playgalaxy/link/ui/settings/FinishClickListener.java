/*
 * Click listener that finishes the AskForSupportSettingsActivity it was given; that activity
 * attaches it to its header back button.
 */
package com.sec.android.app.playgalaxy.link.ui.settings;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final AskForSupportSettingsActivity activity;

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }

    FinishClickListener(AskForSupportSettingsActivity askForSupportSettingsActivity) {
        this.activity = askForSupportSettingsActivity;
    }
}
