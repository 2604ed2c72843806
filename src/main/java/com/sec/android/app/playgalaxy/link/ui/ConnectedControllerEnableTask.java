/*
 * Runnable that, when run, makes the connected-controller activity's views focusable again by
 * calling setViewsFocusable with true.
 */
package com.sec.android.app.playgalaxy.link.ui;

class ConnectedControllerEnableTask implements Runnable {
    final ConnectedControllerActivity activity;

    ConnectedControllerEnableTask(ConnectedControllerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setViewsFocusable(true);
    }
}
