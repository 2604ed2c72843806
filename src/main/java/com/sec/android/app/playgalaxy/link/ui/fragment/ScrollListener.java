/*
 * On each scroll of the game grid, sends focus from the margin item back to the list. It shows or
 * hides the fragment's emptyLayout depending on scroll direction, then sets backgrounds according
 * to whether the layout manager is in card layout.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment;

import android.graphics.drawable.ColorDrawable;

import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.ui.widget.CenterScaleGridView;

class ScrollListener extends RecyclerView.OnScrollListener {

    final MyGameFragment fragment;

    ScrollListener(MyGameFragment myGameFragment) {
        this.fragment = myGameFragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // If focus sits on the programmatic margin item, the RecyclerView takes focus back.
        if (fragment.activity.getCurrentFocus() != null && fragment.activity.getCurrentFocus().getId() == R.id.programmatic_margin_item) {
            recyclerView.requestFocus();
        }

        // Assumes the layout manager is the CenterScaleGridView that BaseFragment.setupGrid
        // installs.
        boolean isCardView = ((CenterScaleGridView) recyclerView.getLayoutManager()).isCardLayout();

        // dy <= 0 covers upward scrolls and the zero-delta call RecyclerView makes after a layout;
        // the color Integer.MIN_VALUE is ARGB 0x80000000.
        if (dy <= 0) {
            fragment.showView(fragment.emptyLayout);
            fragment.emptyLayout.setBackgroundColor(Integer.MIN_VALUE);

        }
        else {
            // On a downward scroll, emptyLayout is hidden only when backgroundLayout holds that
            // same color, which the card-layout branch below sets; the cast expects a
            // ColorDrawable or null.
            ColorDrawable background = (ColorDrawable) fragment.backgroundLayout.getBackground();
            if (fragment.emptyLayout != null && fragment.emptyLayout.isShown() && background != null) {
                if (background.getColor() == Integer.MIN_VALUE) {
                    fragment.setGone(fragment.emptyLayout);
                }
            }
        }

        // Backgrounds are only kept in card layout
        if (!isCardView) {
            fragment.backgroundLayout.setBackground(null);
            fragment.emptyLayout.setBackground(null);
        }
        else {
            fragment.backgroundLayout.setBackgroundColor(Integer.MIN_VALUE);
        }
    }
}
