/*
 * Shows one terms document whose title and kind arrive as Intent extras. onCreate puts EXTRA_TITLE
 * into the heading and EXTRA_TYPE into type. loadContent then picks the body by comparing type
 * with the TYPE_ constants, and the close button just finishes the activity.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

public class TermOfUseDetailActivity extends LinkBaseActivity {

    /**
     * Extra keys and type values shared with callers such as TermOfUseActivity, which put them on
     * the Intent. The values are compared with equals, so they must match exactly.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TITLE = "title";
    public static final String TYPE_TOS = "tos";
    public static final String TYPE_PRIVACY = "privacy";
    public static final String TYPE_SHARE_DATA = "share_data";
    private TextView titleText;
    private TextView contentText;
    private Button closeButton;

    private String title;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_of_use_detail);
        closeButton = findViewById(R.id.closeTermOfUseDetailButton);
        titleText = findViewById(R.id.termOfUseDetailTitle);
        contentText = findViewById(R.id.termOfUseDetailData);

        // getStringExtra returns null when a key is absent. Each comparison calls equals on the
        // constant, so a null type matches no case and the content view is left as laid out.
        Intent intent = getIntent();
        title = intent.getStringExtra(EXTRA_TITLE);
        type = intent.getStringExtra(EXTRA_TYPE);

        titleText.setText(title);
        loadContent();
        closeButton.setOnClickListener((view) -> finish());
    }

    private void loadContent() {
        // Only TYPE_TOS fills the content view. Html.FROM_HTML_MODE_COMPACT separates
        // block elements by single line breaks.
        if (TYPE_TOS.equals(type)) {
            contentText.setText(Html.fromHtml(DeviceUtils.readAssetText(mContext, "TERMSOFSERVICE.txt"), Html.FROM_HTML_MODE_COMPACT));
        } else {
            if (TYPE_PRIVACY.equals(type)) {

            }
        }

    }
}
