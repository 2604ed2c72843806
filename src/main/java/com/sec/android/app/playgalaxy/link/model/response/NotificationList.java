/*
 * Gson response model holding the "notifs" array; getNotifs returns null when that key is absent.
 */
package com.sec.android.app.playgalaxy.link.model.response;

import com.google.gson.annotations.SerializedName;

import com.sec.android.app.playgalaxy.link.model2.NoticeData;

import java.util.List;

public class NotificationList {

    @SerializedName("notifs")
    List<NoticeData> notifs;

    public List<NoticeData> getNotifs() {
        return notifs;
    }
}
