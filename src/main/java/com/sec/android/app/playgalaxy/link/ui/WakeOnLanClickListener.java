/*
 * On click, when sending is enabled, reads the IP text and sends a magic packet on the RxJava io
 * scheduler through WakeOnLanCallable. The Boolean result goes to WakeOnLanResultConsumer on the
 * main thread.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.view.View;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

class WakeOnLanClickListener implements View.OnClickListener {
    final WakeOnLanActivity activity;

    WakeOnLanClickListener(WakeOnLanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.sendEnabled) {
            String ipAddress = activity.ipAddressInput.getText().toString();

            // The subscription is added to activity.disposables, so it is kept with the activity's
            // other subscriptions.
            activity.disposables.add(Observable.fromCallable(new WakeOnLanCallable(this, ipAddress))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new WakeOnLanResultConsumer(this)));
        }
    }
}
