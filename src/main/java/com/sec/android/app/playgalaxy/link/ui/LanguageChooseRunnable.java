package com.sec.android.app.playgalaxy.link.ui;

/**
 * Runnable that calls notifyDataSetChanged on the activity's adapter.
 */
class LanguageChooseRunnable implements Runnable {
    final LanguageChooseActivity activity;

    LanguageChooseRunnable(LanguageChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
    }
}
