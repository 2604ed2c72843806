package com.sec.android.app.playgalaxy.link.model2;

import com.google.gson.annotations.SerializedName;

/**
 * One notice of the "notifs" array. date starts "yyyy-MM-dd". There are no setters, so these
 * values come only from deserialization.
 */
public class NoticeData {
    @SerializedName("id")
    String id;
    @SerializedName("title")
    String title;
    @SerializedName("body")
    String body;
    @SerializedName("date")
    String date;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }
}
