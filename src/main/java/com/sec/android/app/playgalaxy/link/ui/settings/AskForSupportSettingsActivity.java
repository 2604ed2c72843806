/*
 * Support screen with a header, a back button that finishes the activity, and a ViewPager of two
 * tabs: a request history list and a blank new-request page. tabTitles must be filled before
 * setupViewPager, which reads indexes 0 and 1. The TabLayout is linked last, so its tabs take
 * their labels from the adapter's getPageTitle.
 */
package com.sec.android.app.playgalaxy.link.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.ui.LinkBaseActivity;
import com.sec.android.app.playgalaxy.link.ui.fragment.BlankFragment;
import com.sec.android.app.playgalaxy.link.ui.fragment.RequestListFragment;

import java.util.ArrayList;
import java.util.List;

public class AskForSupportSettingsActivity extends LinkBaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Stays null until onCreate fills it; setupViewPager depends on both entries being present.
     */
    private ArrayList<String> tabTitles = null;
    private View headerView;
    private TextView titleText;
    private LinearLayout backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558429);

        headerView = findViewById(R.id.ll_support_header);
        titleText = headerView.findViewById(R.id.tv_activity_title);
        backButton = headerView.findViewById(R.id.close_button);

        titleText.setText("Ask for Support");
        backButton.setOnClickListener(new FinishClickListener(this));

        tabTitles = new ArrayList<>();
        tabTitles.add("Request history");
        tabTitles.add("New Request");

        viewPager = findViewById(R.id.viewpager_category);
        // The adapter must be set on the pager before setupWithViewPager, which builds the tabs
        // from it.
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new RequestListFragment(), tabTitles.get(0));
        adapter.addFragment(new BlankFragment(), tabTitles.get(1));
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps pages and titles in two parallel lists, where the same index gives a page and its
     * title; addFragment appends to both so their sizes always match.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pager passes positions from 0 to getCount() - 1, which stay inside the titles
            // list because it matches fragments in size.
            return titles.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance created in setupViewPager instead of building a new one.
            return fragments.get(position);
        }
    }
}
