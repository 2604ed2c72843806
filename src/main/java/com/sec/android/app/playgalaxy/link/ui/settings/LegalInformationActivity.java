/*
 * Shows the legal information screen: a titled header with a back button, and a ViewPager whose
 * pages the TabLayout mirrors as tabs. It registers with the default EventBus in onCreate and
 * unregisters in onDestroy. Between those two calls, each CodedValue event is delivered on the
 * main thread to the base activity's handleEventBus.
 */
package com.sec.android.app.playgalaxy.link.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.ui.LinkBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LegalInformationActivity extends LinkBaseActivity {
    private View headerView;
    private LinearLayout backLayout;
    private TextView titleText;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_legal_info_activity);

        headerView = findViewById(R.id.legal_header_layout);
        titleText = headerView.findViewById(R.id.textView);
        backLayout = headerView.findViewById(R.id.back_btn);
        titleText.setText("Legal information");
        viewPager = findViewById(R.id.viewpager);

        // Keeps up to three pages on each side of the current one alive, so they are not recreated
        // while swiping.
        viewPager.setOffscreenPageLimit(3);

        tabLayout = findViewById(R.id.tab_layout);

        tabLayout.setupWithViewPager(viewPager);

        // Paired with the unregister in onDestroy. EventBus requires a registered object to have
        // at least one @Subscribe method, which onMessageEvent provides.
        EventBus.getDefault().register(this);

        backLayout.setOnClickListener(new LegalFinishOnClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedValue event) {
        handleEventBus(event);
    }

}
