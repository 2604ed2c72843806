/*
 * Disconnects the native core and resets the activity's connection state: it clears isConnecting,
 * deselects with position -1, re-enables the PC items and cancels any connection timer.
 */
package com.sec.android.app.playgalaxy.link;

class DisconnectRunnable implements Runnable {
    final MainActivity activity;
    DisconnectRunnable(MainActivity activity){
        this.activity = activity;

    }
    @Override
    public void run() {
        this.activity.isConnecting = false;
        PGLApplication.getInstance().getCoreNative().disconnect();
        activity.onPositionSelected(-1);
        activity.setPcItemsEnabled(true);
        if(activity.connectionTimer != null) {
            activity.connectionTimer.cancelConnectionTimer();
        }
    }

}
