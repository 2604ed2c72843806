/*
 * Shows and hides a guideline panel inside a container view, tracking its state in a flag. The
 * embedded fragment reports back through FragmentToActivity with a message code, and the back key
 * closes the panel before it leaves the activity.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.ui.fragment.GuidelineFragment;

public class PremiumGuidelineActivity
        extends BaseActivity
        implements GuidelineFragment.FragmentListener {

    private FrameLayout guidelineContainer;
    private TextView actionButton;
    private RelativeLayout dimLayer;

    /**
     * Mirrors the container's visibility so back handling needs no view query.
     */
    private boolean guidelineVisible = false;

    @Override
    public void FragmentToActivity(int msgFrom, GuidelineFragment fragment) {
        // Code 0 hides the panel and code 1 shows the given fragment; any other code is ignored.
        if (0 == msgFrom) {
            // Hiding only changes visibility; the fragment stays added to the manager.
            guidelineContainer.setVisibility(View.GONE);
            guidelineVisible = false;
        } else if (1 == msgFrom) {
            showFragment(fragment);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_guideline);
        guidelineContainer = findViewById(R.id.guideline_container);
        actionButton = findViewById(R.id.tv_show_guideline);
        dimLayer = findViewById(R.id.rl_dim_mask);
        dimLayer.setOnClickListener(new CloseGuidelineListener(this));
        actionButton.setOnClickListener(new ShowGuidelineListener(this));
    }

    final void showFragment(GuidelineFragment fragment) {
        guidelineContainer.setVisibility(View.VISIBLE);
        guidelineVisible = true;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Uses add, not replace, so each call places another fragment in the container.
        fragmentTransaction.add(R.id.guideline_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // While the panel is open, back closes it and the activity stays.
        if (guidelineVisible) {
            guidelineContainer.setVisibility(View.GONE);
            guidelineVisible = false;
        } else {
            super.onBackPressed();
        }
    }
}
