/*
 * Handles touches on the keypad arrange area, where the key picked in KeypadArrangeFragment is
 * moved and resized. Gestures with two or more pointers go to the fragment's scale detector, but
 * only while a key is selected. Lifting the last finger writes the key's center, scale and size
 * into the fragment's current layout and passes the key to the host activity. After a pinch the
 * key stays selected. Otherwise its background is reset and the selection is cleared. Every touch
 * is consumed.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.sec.android.app.playgalaxy.link.OnStreamActivity;
import com.sec.android.app.playgalaxy.link.model.KeypadButton;
import com.sec.android.app.playgalaxy.link.model.ScaledLayout;
import com.sec.android.app.playgalaxy.link.ui.settings.DetailedSettingsActivity;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.util.LinkedList;
import java.util.Objects;

class ArrangeAreaTouchListener implements View.OnTouchListener {
    final KeypadArrangeFragment fragment;
    ArrangeAreaTouchListener(KeypadArrangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        Logger.logDebugMessage("virtual_keypad", "onTouchScreen");
        // Any event with two or more pointers lands here, including a finger lifting from a pinch,
        // so the code below only sees single-pointer events.
        if (event.getPointerCount() > 1) {
            if (fragment.selectedView != null) {
                fragment.multiTouch = true;
                return fragment.scaleDetector.onTouchEvent(event);
            } else {
                return true;
            }
        }
        // A final ACTION_UP with nothing selected does nothing, and the touch is still consumed.
        if (fragment.selectedView != null && event.getAction() == MotionEvent.ACTION_UP) {
            ScaledLayout scaledLayout = fragment.currentLayout;
            LinkedList<KeypadButton> buttons = fragment.currentLayout.getItems();
            String viewName = fragment.getResources().getResourceEntryName(fragment.selectedView.getId());
            // Positions are stored as the key's center. For example, a key at x = 100 with width
            // 60 gives x = 130.
            double x = fragment.selectedView.getX() + fragment.selectedView.getWidth() / 2.0F;
            // The top offset is taken off so y is measured from below the offset strip. For
            // example, y = 200, height 40 and topOffset 50 give 220 − 50 = 170.
            double y = fragment.selectedView.getY() + fragment.selectedView.getHeight() / 2.0F - fragment.topOffset;
            double scale = fragment.scaleFactor;
            double height = fragment.getHeightDp(fragment.selectedView);
            scaledLayout.putItem(buttons, viewName, x, y, scale, fragment.getWidthDp(fragment.selectedView), height);
            if (fragment.getActivity() instanceof OnStreamActivity) {
                ((OnStreamActivity) Objects.requireNonNull(fragment.getActivity())).setDataFromArranging(fragment.selectedView, fragment.scaleDetector);
            } else if (fragment.getActivity() instanceof DetailedSettingsActivity) {
                ((DetailedSettingsActivity) Objects.requireNonNull(fragment.getActivity())).setDataFromArranging(fragment.selectedView, fragment.scaleDetector);
            }
            // After a pinch the key stays selected and only scale mode ends. A plain drag ends
            // with the key deselected.
            if (fragment.multiTouch) {
                fragment.setScaleMode(false);
                fragment.multiTouch = false;
            } else {
                fragment.setKeyBackground(fragment.selectedView, 1);
                fragment.selectedView = null;
            }
        }
        return true;
    }
}
