package com.sec.android.app.playgalaxy.link;

import com.sec.android.app.playgalaxy.link.model.response.NotificationList;

import i.b_2;
import i.d_2;
import i.u;

class ListCallback implements d_2<NotificationList> {

    final MainActivity activity;
    ListCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(b_2<NotificationList> call, u<NotificationList> response) {
        // Only a response passing d() with a non-empty list replaces languageOptions. Otherwise,
        // and on failure, the old list stays.
        if (response.d() && response.a().getNotifs().size() > 0) {
            this.activity.languageOptions = response.a().getNotifs();
        }
    }

    @Override
    public void a(b_2<NotificationList> call, Throwable t) {

    }
}
