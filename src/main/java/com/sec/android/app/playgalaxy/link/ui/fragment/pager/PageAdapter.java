/*
 * Pager adapter that always offers three pages without titles. For each requested position it
 * builds a new PageFragment and stores the position under "position" in its arguments, which the
 * page reads to pick its texts.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.pager;

import android.os.Bundle;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class PageAdapter extends FragmentStatePagerAdapter {

    public PageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Only positions 0, 1 and 2 are ever requested.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new PageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }
}
