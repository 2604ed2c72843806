/*
 * Runs a ViewPager whose pages come from PageAdapter; TutorialPageChangeListener is registered on
 * it in onCreate. showPage takes a zero-based position and resolves both the background and the
 * three indicator images by drawable name at runtime, so those drawables must be named to match.
 * Showing position 0 or 2 logs an analytics event. The sign-in link hands over to SignInActivity
 * and closes the tutorial.
 */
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
 * link signInLink is shown only on the last page.
 */
public class TutorialActivity extends LinkBaseActivity {

    ViewPager viewPager;
    ImageView balloonIndicator, pointIndicator, footprintIndicator;
    TextView signInText;
    RelativeLayout signInLink;
    LinearLayout checkList;
    private ImageView backgroundImage;

    private final String TAG = "TutorialActivity";
    int currentPage = -1;

    /**
     * Each argument becomes a drawable name with the indicator_ prefix, so "on" selects
     * indicator_on and "off" selects indicator_off. getIdentifier returns 0 when no drawable has
     * that name.
     */
    private void setIndicators(String balloonState, String pointState, String footprintState) {
        int balloonImageId = getResources().getIdentifier("indicator_" + balloonState, "drawable",
                getPackageName());
        int pointImageId = getResources().getIdentifier("indicator_" + pointState, "drawable",
                getPackageName());
        int footprintImageId = getResources().getIdentifier("indicator_" + footprintState, "drawable",
                getPackageName());

        balloonIndicator.setImageResource(balloonImageId);
        pointIndicator.setImageResource(pointImageId);
        footprintIndicator.setImageResource(footprintImageId);
    }

    /**
     * pageNumber 1 gives "bg_tutorial_01". Values of 10 or more give names like
     * "bg_tutorial_010".
     */
    private void showBackground(int pageNumber, boolean animate) {
        String idName = "bg_tutorial_0" + pageNumber;
        int backgroundId = getResources().getIdentifier(idName, "drawable",
                getPackageName());
        backgroundImage.setBackground(getDrawable(backgroundId));
    }

    /**
     * Example: position 1 loads bg_tutorial_02, lights only the middle indicator and hides
     * signInLink. Positions outside 0 to 2 change only the background and checkList's left focus
     * target.
     */
    public void showPage(int position, boolean status) {
        checkList.setNextFocusLeftId(R.id.view_pager);
        showBackground(position + 1, status);
        switch (position) {
            case 0:
                // Logged on every call with position 0, not only the first time.
                firebaseAnalytics.logEvent("tutorial_begin", new Bundle());
                setIndicators("on", "off", "off");
                remove(signInLink);
                break;
            case 1:
                setIndicators("off", "on", "off");
                remove(signInLink);
                break;
            case 2:
                firebaseAnalytics.logEvent("tutorial_complete", new Bundle());
                setIndicators("off", "off", "on");
                show(signInLink);
                // The request follows show, since a view that is not visible cannot take focus.
                DeviceUtils.requestFocusSafely(signInLink);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial);

        viewPager = findViewById(R.id.view_pager);
        backgroundImage = findViewById(R.id.background_show);
        balloonIndicator = findViewById(R.id.balloon_page);
        pointIndicator = findViewById(R.id.point_page);
        footprintIndicator = findViewById(R.id.footprint_page);
        signInLink = findViewById(R.id.routerTv2);

        signInText = findViewById(R.id.routerTv1);


        String routerSrc = getString(R.string.string_sign_in) + " >";

        signInText.setText(routerSrc);
        signInLink.setEnabled(true);

        // signInLink is disabled first so that a second tap before finish() cannot start SignInActivity
        // twice.
        signInLink.setOnClickListener((view) -> {

            signInLink.setEnabled(false);

            Intent intent = new Intent(mContext,
                    SignInActivity.class);
            startActivity(intent);

            finish();

            signInLink.requestFocus();
            effectFocus(signInLink, 0, 26);
        });

        // Set before checkList is looked up. Only the id is stored, so the order does not matter.
        signInLink.setNextFocusLeftId(R.id.checkListTutorial);
        checkList = findViewById(R.id.checkListTutorial);


        FragmentManager fm = getSupportFragmentManager();
        PageAdapter tutorialAdapter = new PageAdapter(fm);
        viewPager.setAdapter(tutorialAdapter);


        viewPager.addOnPageChangeListener(new TutorialPageChangeListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logDebug(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A focus effect is drawn on checkList only when DeviceUtils reports at least one
        // controller id. With none, the screen is left without an effect.
        int[] ids = DeviceUtils.findControllerIds();
        if (ids.length > 0) {
            effectFocus(checkList, 0, 26);
        }
    }

    @Override
    protected void onViewFocused(View view) {
        Logger.logDebugMessage(TAG, view.toString());
        super.onViewFocused(view);
        // Any other id returns before effectFocus, so only the two ids below get the effect.
        // routerTv2 keeps the effect on itself.
        switch (view.getId()) {
            // When this id gains focus, the effect is drawn on checkList instead.
            case 2131362389:
                view = checkList;
                break;
            case R.id.routerTv2:
                break;
            default:
                return;
        }

        effectFocus(view, 0, 26);
    }
}
