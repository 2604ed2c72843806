package com.sec.android.app.playgalaxy.link.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.ui.fragment.pager.PageAdapter;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

/**
 * Three-page tutorial. The indicators and background follow the pager position, and the sign-in
 * link f is shown only on the last page.
 */
public class TutorialActivity extends LinkBaseActivity {

    ViewPager a;
    ImageView b, c, d;
    TextView e;
    RelativeLayout f;
    LinearLayout g;
    private ImageView h;

    private final String TAG = "TutorialActivity";
    int currentPage = -1;

    /**
     * Each argument must be "on" or "off", forming "indicator_on" or "indicator_off". A name with
     * no matching drawable gives id 0.
     */
    private void a(String indicatorOn, String indicatorOff1, String indicatorOff2) {
        int id_balloon_page = getResources().getIdentifier("indicator_" + indicatorOn, "drawable",
                getPackageName());
        int id_point_page = getResources().getIdentifier("indicator_" + indicatorOff1, "drawable",
                getPackageName());
        int id_footprint_page = getResources().getIdentifier("indicator_" + indicatorOff2, "drawable",
                getPackageName());

        b.setImageResource(id_balloon_page);
        c.setImageResource(id_point_page);
        d.setImageResource(id_footprint_page);
    }

    /**
     * indicatorOn 1 gives "bg_tutorial_01". Values of 10 or more give names like
     * "bg_tutorial_010".
     */
    private void b(int indicatorOn, boolean animate) {
        String idName = "bg_tutorial_0" + indicatorOn;
        int id_point_page = getResources().getIdentifier(idName, "drawable",
                getPackageName());
        h.setBackground(getDrawable(id_point_page));
    }

    /**
     * position is the 0-based pager index, while the background name uses position + 1. Positions
     * outside 0..2 only change the background.
     */
    public void a(int position, boolean status) {
        g.setNextFocusLeftId(R.id.view_pager);
        b(position + 1, status);
        switch (position) {
            case 0:
                // Logged every time position 0 or 2 arrives here, so revisiting a page logs again.
                firebaseAnalytics.logEvent("tutorial_begin", new Bundle());
                a("on", "off", "off");
                remove(f);
                break;
            case 1:
                a("off", "on", "off");
                remove(f);
                break;
            case 2:
                firebaseAnalytics.logEvent("tutorial_complete", new Bundle());
                a("off", "off", "on");
                show(f);
                DeviceUtils.requestFocusSafely(f);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial);

        a = findViewById(R.id.view_pager);
        h = findViewById(R.id.background_show);
        b = findViewById(R.id.balloon_page);
        c = findViewById(R.id.point_page);
        d = findViewById(R.id.footprint_page);
        f = findViewById(R.id.routerTv2);

        e = findViewById(R.id.routerTv1);


        String routerSrc = getString(R.string.string_sign_in) + " >";

        e.setText(routerSrc);
        f.setEnabled(true);

        // f is disabled first so that a second tap before finish() cannot start SignInActivity
        // twice.
        f.setOnClickListener((view) -> {

            f.setEnabled(false);

            Intent intent = new Intent(mContext,
                    SignInActivity.class);
            startActivity(intent);

            finish();

            f.requestFocus();
            effectFocus(f, 0, 26);
        });

        f.setNextFocusLeftId(R.id.checkListTutorial);
        g = findViewById(R.id.checkListTutorial);


        FragmentManager fm = getSupportFragmentManager();
        PageAdapter tutorialAdapter = new PageAdapter(fm);
        a.setAdapter(tutorialAdapter);


        a.addOnPageChangeListener(new TutorialPageChangeListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logDebug(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int[] ids = DeviceUtils.findControllerIds();
        if (ids.length > 0) {
            // The focus effect is drawn only while at least one controller is connected.
            effectFocus(g, 0, 26);
        }
    }

    @Override
    protected void onViewFocused(View view) {
        Logger.logDebugMessage(TAG, view.toString());
        super.onViewFocused(view);
        switch (view.getId()) {
            // When this id gains focus, the effect is drawn on g instead.
            case 2131362389:
                view = g;
                break;
            case R.id.routerTv2:
                break;
            default:
                // Any other view gets no effect, though super has already run.
                return;
        }

        effectFocus(view, 0, 26);
    }
}
