/*
 * Restores the default arrangement and enables the done button at full opacity, so the reset can
 * be saved.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.view.View;

class ResetAnimationListener implements View.OnClickListener {
    final KeypadArrangeFragment fragment;
    ResetAnimationListener(KeypadArrangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The keypad is reloaded into the area below topOffset at scale 1.0. For example, height
        // 1080 with topOffset 80 gives 1000.
        fragment.loadKeypad(0, fragment.screenWidth, fragment.screenHeight - fragment.topOffset, 1.0f);
        fragment.doneButton.setEnabled(true);
        fragment.doneButton.setAlpha(1.0f);
        fragment.resetDone = true;
    }
}
