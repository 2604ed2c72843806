/*
 * Touch handler for a MyGameFragment view. While the sort menu flag is set, it closes the menu and
 * swallows events. Otherwise a press dismisses the more menu, focus effect and sort menu and puts
 * the adapter into touch mode.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

class NavTouchListener implements View.OnTouchListener {

    final MyGameFragment fragment;

    NavTouchListener(MyGameFragment myGameFragment) {
        this.fragment = myGameFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Interrupt touch event while sort menu is opened
        if (fragment.isSortMenuOpen) {
            if (fragment.sortMenuLayout != null && fragment.sortMenuLayout.isShown()) {
                fragment.castActivity().clearFocusEffect();
                fragment.hideSortMenu();
                fragment.setItemsClickable(true);
            }
            fragment.touchConsumed = true;
            return true;               // Consumes touch event to game items after sort menu been showed
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.castActivity().hidePopupMoreMenu();                                // Handle MoreMenu dismiss
            fragment.gameAdapter.setTouchMode(true);

            fragment.castActivity().clearFocusEffect();
            if (fragment.sortMenuLayout != null && fragment.sortMenuLayout.isShown()) {
                fragment.hideSortMenu();
            }

        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            // touchConsumed is cleared only on an up event that arrives while the sort menu flag
            // is off; until then the method returns the stored value.
            fragment.touchConsumed = false;
        }

        return fragment.touchConsumed;
    }
}
