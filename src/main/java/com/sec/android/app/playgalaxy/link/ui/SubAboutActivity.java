/*
 * Shows a full-screen text page whose title comes from the launching intent. A terms-of-service or
 * open-source license title loads its body from the app, and any other title shows the intent's
 * content. A close control finishes the page, the scroll view takes focus once layout is done, and
 * a focus ring is drawn only for the close control and the scroll view.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

@SuppressLint("ValidFragment")
public class SubAboutActivity extends LinkBaseActivity {
    View rootView;
    public TextView titleView;
    public TextView bodyView;
    public LinearLayout closeLayout;
    String title;
    String content;
    private ScrollView scrollView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_sub_about);

        rootView = findViewById(R.id.subAbout);
        titleView = findViewById(R.id.title);
        bodyView = findViewById(R.id.body);
        closeLayout = findViewById(R.id.close_layout);
        scrollView = findViewById(R.id.sub_scroll);

        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            content = intent.getStringExtra("content");
            titleView.setText(title);
            // The title is matched against localized strings, so the caller must pass exactly the
            // same localized title for the special bodies to load.
            if (LanguageManager.getLocalizedString(mContext, R.string.terms_of_service).equals(title)) {
                bodyView.setText(DeviceUtils.readTermsOfService(mContext));
            } else if (LanguageManager.getLocalizedString(mContext, R.string.opensource_licenses).equals(title)) {
                bodyView.setText(DeviceUtils.readAssetText(mContext, "OPENSOURCELICENSE.txt"));
            } else {
                bodyView.setText(content);
            }
        }
        closeLayout.setOnClickListener(v -> finish());
        // Posting defers the focus request until the scroll view has been attached and laid out.
        scrollView.post(() -> {
            DeviceUtils.requestFocusSafely(scrollView);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    protected void onViewFocused(View v) {
        super.onViewFocused(v);

        int focusRingExtend = 0;
        // The scroll view gets a ring extended by 6 and the close control by 0; any other view
        // returns before effectFocus and gets no ring.
        switch(v.getId()) {
            case R.id.close_layout:
                focusRingExtend = 0;
                break;
            case R.id.sub_scroll:
                focusRingExtend = 6;
                break;
            default:
                return;
        }
        effectFocus(v, focusRingExtend, 26);
    }
}
