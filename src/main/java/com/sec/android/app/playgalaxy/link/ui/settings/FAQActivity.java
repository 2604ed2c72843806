/*
 * Shows a vertical list of FAQ entries fetched from the API. onCreate sets the header title and
 * back listener and builds the RecyclerView around a GameLinkAdapter that wraps faqItems. It then
 * calls loadFaqs, which enqueues an asynchronous Retrofit call. FaqLoadCallback later appends each
 * returned item to faqItems as a SessionInfo and notifies adapter, which is why both fields are
 * package-private.
 */
package com.sec.android.app.playgalaxy.link.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.api.ApiClient;
import com.sec.android.app.playgalaxy.link.api.ApiInterface;
import com.sec.android.app.playgalaxy.link.model.response.FaqList;
import com.sec.android.app.playgalaxy.link.model.SessionInfo;
import com.sec.android.app.playgalaxy.link.ui.LinkBaseActivity;
import com.sec.android.app.playgalaxy.link.ui.adapter.GameLinkAdapter;

import java.util.ArrayList;

import retrofit2.Call;

public class FAQActivity extends LinkBaseActivity {

    private LinearLayout backLayout;
    private TextView titleText;
    private View headerView;
    /**
     * FaqLoadCallback reads this field, so it must be set before loadFaqs runs.
     */
    GameLinkAdapter adapter = null;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter. The callback appends to it in place rather than
     * replacing it, so the adapter keeps seeing the same list.
     */
    ArrayList<SessionInfo> faqItems = new ArrayList<>();
    private ApiInterface faqService;

    /**
     * Call the API to get list of FAQ items
     */
    private void loadFaqs() {
        // Sends PGLApplication.accessToken along with fixed arguments. enqueue returns at once,
        // and the results arrive in FaqLoadCallback.
        Call<FaqList> faqs = faqService.getFaqs(PGLApplication.accessToken, "desc", 0, 1, "");
        faqs.enqueue(new FaqLoadCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_activity);
        faqService = ApiClient.getClient().create(ApiInterface.class);

        headerView = findViewById(R.id.app_header_layout);
        titleText = headerView.findViewById(R.id.textView);
        backLayout = headerView.findViewById(R.id.back_btn);
        titleText.setText("FAQ");
        backLayout.setOnClickListener(new FinishOnClickListener(this));

        recyclerView = findViewById(R.id.recyclerview);
        adapter = new GameLinkAdapter(faqItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Runs last, because the adapter and faqService it depends on are created above.
        loadFaqs();
    }
}
