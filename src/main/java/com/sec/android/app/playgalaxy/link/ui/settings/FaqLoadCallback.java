package com.sec.android.app.playgalaxy.link.ui.settings;

import com.sec.android.app.playgalaxy.link.model2.FaqItem;
import com.sec.android.app.playgalaxy.link.model.response.FaqList;
import com.sec.android.app.playgalaxy.link.model.SessionInfo;

import i.b_2;
import i.d_2;
import i.u;

/**
 * Handle callback when loading data from API
 */
class FaqLoadCallback implements d_2<FaqList> {
    final FAQActivity activity;

    FaqLoadCallback(FAQActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(b_2<FaqList> call, u<FaqList> response) {
        if (response.d()) {
            // Items are appended on every successful response, so loading again would add
            // duplicates.
            for (int i = 0; i < response.a().getTotalCount(); i++) {
                FaqItem faqItem = response.a().getFaqs().get(i);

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
    public void a(b_2<FaqList> call, Throwable t) {
    }
}
