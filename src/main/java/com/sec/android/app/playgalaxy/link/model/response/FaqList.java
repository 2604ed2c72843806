/*
 * Gson response model for an FAQ list; "total_count" is parsed separately from "faqs", so nothing
 * ties the count to the list size.
 */
package com.sec.android.app.playgalaxy.link.model.response;

import com.google.gson.annotations.SerializedName;

import com.sec.android.app.playgalaxy.link.model2.FaqItem;

import java.util.List;

public class FaqList {
    @SerializedName("total_count")
    int totalCount;

    @SerializedName("faqs")
    List<FaqItem> faqs;

    public List<FaqItem> getFaqs() {
        return faqs;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
