package com.sec.android.app.playgalaxy.link.ui;

import android.view.View;

import c.b.a.b.b_2;
import c.b.n;

class WakeOnLanClickListener implements View.OnClickListener {
    final WakeOnLanActivity activity;

    WakeOnLanClickListener(WakeOnLanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing while sendEnabled is false.
        if (activity.sendEnabled) {
            // The input is read now, at click time, so later edits do not change this send.
            String checkedPIN = activity.macInput.getText().toString();

            activity.disposables.b(n.a(new WakeOnLanCallable(this, checkedPIN))
                    .b(c.b.h.b_2.b())
                    .a(b_2.a())
                    .a(new WakeOnLanResultConsumer(this)));
        }
    }
}
