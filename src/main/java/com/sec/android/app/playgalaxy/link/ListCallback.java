package com.sec.android.app.playgalaxy.link;

import com.sec.android.app.playgalaxy.link.model.response.NotificationList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ListCallback implements Callback<NotificationList> {

    final MainActivity activity;
    ListCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<NotificationList> call, Response<NotificationList> response) {
        // Only a response passing isSuccessful() with a non-empty list replaces noticeList. Otherwise,
        // and on failure, the old list stays.
        if (response.isSuccessful() && response.body().getNotifs().size() > 0) {
            this.activity.noticeList = response.body().getNotifs();
        }
    }

    @Override
    public void onFailure(Call<NotificationList> call, Throwable t) {

    }
}
