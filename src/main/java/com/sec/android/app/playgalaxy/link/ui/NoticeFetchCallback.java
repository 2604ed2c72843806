/*
 * Handles the notice-list response for the notice screen. On success, it replaces
 * activity.noticeDataList with the fetched notices and sets offset to their count. Each notice
 * becomes a MenuEntry, flagged new unless its id is in readNotices, and is added through
 * addNotice. On the first page it then calls appendNotices. On failure it logs the error and sets
 * activity.isSaved.
 */
package com.sec.android.app.playgalaxy.link.ui;

import com.sec.android.app.playgalaxy.link.model.MenuEntry;
import com.sec.android.app.playgalaxy.link.model2.NoticeData;
import com.sec.android.app.playgalaxy.link.model.response.NotificationList;
import com.sec.android.app.playgalaxy.link.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class NoticeFetchCallback implements Callback<NotificationList> {
    final NoticeActivity activity;

    NoticeFetchCallback(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<NotificationList> call, Response<NotificationList> response) {
        if (response.isSuccessful()) {
            activity.markReadEnabled = true;
            activity.noticeDataList.clear();
            activity.noticeDataList = response.body().getNotifs();
            activity.offset = activity.noticeDataList.size();

            for (int i = 0; i < activity.offset; i++) {
                // isFirstLoad is reset to true for every notice and serves as the per-entry new
                // flag passed to MenuEntry. After the loop it holds the last notice's value.
                activity.isFirstLoad = true;
                NoticeData model = activity.noticeDataList.get(i);

                String[] dateParts = model.getDate().split("-");
                Logger.logInfo("Notice = " + model.getBody());
                if (activity.readNotices.contains(model.getId())) {
                    Logger.logInfo("Notice ID = " + model.getId());
                    activity.isFirstLoad = false;
                }
                Logger.logDebug("Noti fetched " + model.getId() + " new " +  activity.isFirstLoad);
                // Expects a date like yyyy-MM-ddT..., which becomes yyyy/MM/dd before formatDate.
                // Fewer than three dash parts, or a third part shorter than two characters, throws
                // here.
                String timeStamp = dateParts[0] + "/" + dateParts[1] + "/" + dateParts[2].substring(0, 2);
                activity.addNotice(new MenuEntry(model.getId(), model.getTitle(), activity.formatDate(timeStamp), model.getBody(), activity.isFirstLoad, false));
            }

            if (activity.pageIndex == 1) {
                activity.appendNotices();
            }
        } else {
            Logger.logWarn("Get notice error");
        }
    }

    @Override
    public void onFailure(Call<NotificationList> call, Throwable t) {
        Logger.logThrowableStack(t);
        activity.isSaved = true;
    }
}
