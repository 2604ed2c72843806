/*
 * Gson model of one FAQ entry, with title and content read from keys of the same name.
 */
package com.sec.android.app.playgalaxy.link.model2;

import com.google.gson.annotations.SerializedName;

public class FaqItem {
   @SerializedName("content")
    String content;
   @SerializedName("title")
    String title;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
