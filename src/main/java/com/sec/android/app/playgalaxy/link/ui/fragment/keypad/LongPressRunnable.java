/*
 * Runs when a key in the arrange panel has been long-pressed. It turns that key into the selected,
 * enlarged, draggable key, hides the panel and enables the edit controls. While streaming, it also
 * swaps the live surface for the blurred image.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.view.View;

import com.sec.android.app.playgalaxy.link.OnStreamActivity;
import com.sec.android.app.playgalaxy.link.ui.settings.DetailedSettingsActivity;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.util.Objects;

class LongPressRunnable implements Runnable {
    final DelayedTouchTask task;

    LongPressRunnable(DelayedTouchTask task) {
        this.task = task;
    }

    /**
     * Dereferences the fragment's selectedView, so that key must be set before this runs.
     */
    @Override
    public void run() {
        Logger.logDebugMessage("virtual_keypad", "long press static virtual keypad");
        ++task.listener.fragment.keyCount;
        // Picking a key always starts it at a fixed scale of 1.78, whatever scale it had before.
        task.listener.fragment.scaleFactor = 1.78F;
        task.listener.fragment.applyViewScale(task.listener.fragment.selectedView, task.listener.fragment.scaleFactor, false);
        task.listener.fragment.editMode = true;
        task.listener.fragment.selectedView.bringToFront();
        task.listener.fragment.setKeyBackground(task.listener.fragment.selectedView, 0);
        task.listener.fragment.panel.setVisibility(View.GONE);
        task.listener.fragment.selectedView.setVisibility(View.VISIBLE);
        // The touched view's position is relative to the panel. Adding the panel's offset places
        // the key where it was pressed: view x = 40 in a panel at x = 300 gives 340.
        task.listener.fragment.selectedView.setX(task.view.getX() + task.listener.fragment.panel.getX());
        task.listener.fragment.selectedView.setY(task.view.getY() + task.listener.fragment.panel.getY());
        // Raw screen coordinates of the press are kept so later moves can be measured from this
        // point.
        task.listener.fragment.downRawX = task.event.getRawX();
        task.listener.fragment.downRawY = task.event.getRawY();
        task.listener.fragment.editMode = true;
        task.listener.fragment.panelHidden = true;
        task.listener.fragment.setControlsEnabled(true);
        task.listener.fragment.updateAddButton();
        task.listener.fragment.updateRemoveButton();
        // The first pointer's id is recorded, so later moves can follow that finger.
        task.listener.fragment.activePointerId = task.event.getPointerId(0);
        // Any host that isn't a DetailedSettingsActivity is cast to OnStreamActivity below, so the
        // host must be one of these two.
        if (task.listener.fragment.getActivity() instanceof DetailedSettingsActivity) return;
        OnStreamActivity onStreamActivity = (OnStreamActivity) Objects.requireNonNull(task.listener.fragment.getActivity());
        onStreamActivity.getImgBlur().setVisibility(View.VISIBLE);
        onStreamActivity.getSurfaceView().setVisibility(View.GONE);
    }
}
