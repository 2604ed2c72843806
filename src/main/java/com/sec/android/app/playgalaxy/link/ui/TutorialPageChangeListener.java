/*
 * Tracks which tutorial page is selected. showPage gets the new position and whether it moved
 * forward, judged against the previous currentPage.
 */
package com.sec.android.app.playgalaxy.link.ui;

import androidx.viewpager.widget.ViewPager;

class TutorialPageChangeListener implements ViewPager.OnPageChangeListener {
    final TutorialActivity activity;

    TutorialPageChangeListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.showPage(position, position > activity.currentPage);
        // This update must come after showPage so the comparison uses the old page. For example,
        // moving from 2 to 3 passes true, and from 3 to 1 passes false.
        activity.currentPage = position;
    }
}
