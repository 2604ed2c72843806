/*
 * Global-layout listener for the key-mapping screen. Once the views have sizes, it centers the
 * buttons panel horizontally and the content panel vertically inside their scroll views. It then
 * detaches itself and highlights the focused view.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class KeyMappingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final KeyMappingActivity activity;

    KeyMappingLayoutListener(KeyMappingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Center the panels inside their scroll views when they are smaller
        activity.runOnUiThread(() -> {
            ViewGroup.MarginLayoutParams buttonPanelLayoutParam =
                    (ViewGroup.MarginLayoutParams)activity.mButtonsPanel.getLayoutParams();
            // Centers only when the scroll view is wider than the panel plus both current left
            // margins. For example, scroll width 1000, panel 600 and margin 100 give 1000 > 800,
            // so the margin becomes (1000-600)/2 = 200.
            if (activity.mButtonPanelScrollView.getWidth() >
                    activity.mButtonsPanel.getWidth() + (buttonPanelLayoutParam.leftMargin * 2)) {
                buttonPanelLayoutParam.leftMargin =
                        (activity.mButtonPanelScrollView.getWidth() -
                                activity.mButtonsPanel.getWidth()) / 2;
                activity.mButtonsPanel.setLayoutParams(buttonPanelLayoutParam);
            }

            ViewGroup.MarginLayoutParams contentPanelLayoutParam =
                    (ViewGroup.MarginLayoutParams)activity.mContentPanel.getLayoutParams();
            // Same test vertically with the top margin. When the panel plus twice the margin
            // already fills the height, the margin is left unchanged.
            if (activity.mContentScrollView.getHeight() >
                    activity.mContentPanel.getHeight() + (contentPanelLayoutParam.topMargin * 2)) {
                contentPanelLayoutParam.topMargin =
                        (activity.mContentScrollView.getHeight() -
                                activity.mContentPanel.getHeight()) / 2;
                activity.mContentPanel.setLayoutParams(contentPanelLayoutParam);
            }

            // Removing itself from mAKey's observer makes the centering a one-time step, provided
            // the listener was registered on that same observer.
            activity.mAKey.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            activity.highlightView(activity.focusedView);
        });
    }
}
