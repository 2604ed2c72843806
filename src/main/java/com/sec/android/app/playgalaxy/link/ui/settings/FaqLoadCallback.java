package com.sec.android.app.playgalaxy.link.ui.settings;

import com.sec.android.app.playgalaxy.link.model2.FaqItem;
import com.sec.android.app.playgalaxy.link.model.response.FaqList;
import com.sec.android.app.playgalaxy.link.model.SessionInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handle callback when loading data from API
 */
class FaqLoadCallback implements Callback<FaqList> {
    final FAQActivity activity;

    FaqLoadCallback(FAQActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<FaqList> call, Response<FaqList> response) {
        if (response.isSuccessful()) {
            // Items are appended on every successful response, so loading again would add
            // duplicates. The total count may cover more than this page holds.
            for (int i = 0; i < response.body().getFaqs().size(); i++) {
                FaqItem faqItem = response.body().getFaqs().get(i);

                // Convert API's FAQ type to internal FAQ type
                activity.faqItems.add(new SessionInfo(faqItem.getTitle(), faqItem.getContent(), true));
            }
            activity.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Failures are ignored, and the FAQ list stays as it was.
     */
    @Override
    public void onFailure(Call<FaqList> call, Throwable t) {
    }
}
