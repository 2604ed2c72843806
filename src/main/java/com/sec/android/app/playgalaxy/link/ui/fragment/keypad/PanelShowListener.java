/*
 * Brings the arrange panel back. Any selected key is deselected and the host activity is told the
 * selection is now null. The edit controls are disabled. While streaming, the live surface returns
 * in place of the blurred image. This undoes the screen changes made by LongPressRunnable.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.view.View;

import com.sec.android.app.playgalaxy.link.OnStreamActivity;
import com.sec.android.app.playgalaxy.link.ui.settings.DetailedSettingsActivity;

import java.util.Objects;

class PanelShowListener implements View.OnClickListener {
    final KeypadArrangeFragment fragment;
    PanelShowListener(KeypadArrangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A pending tap is cancelled, so reopening the panel can't also count as a tap on a key.
        fragment.tapPending = false;
        if (fragment.selectedView != null) {
            fragment.setKeyBackground(fragment.selectedView, 1);
            fragment.selectedView = null;
            // selectedView was cleared on the line above, so the activity receives null here.
            if (fragment.getActivity() instanceof OnStreamActivity) {
                ((OnStreamActivity) Objects.requireNonNull(fragment.getActivity())).setDataFromArranging(fragment.selectedView, fragment.scaleDetector);
            } else if (fragment.getActivity() instanceof DetailedSettingsActivity) {
                ((DetailedSettingsActivity) Objects.requireNonNull(fragment.getActivity())).setDataFromArranging(fragment.selectedView, fragment.scaleDetector);
            }
        }
        fragment.panel.setVisibility(View.VISIBLE);
        fragment.panelHidden = false;
        fragment.setControlsEnabled(false);
        if (fragment.getActivity() instanceof DetailedSettingsActivity) return;
        ((OnStreamActivity) Objects.requireNonNull(fragment.getActivity())).getSurfaceView().setVisibility(View.VISIBLE);
        ((OnStreamActivity) fragment.getActivity()).getImgBlur().setVisibility(View.GONE);
    }
}
