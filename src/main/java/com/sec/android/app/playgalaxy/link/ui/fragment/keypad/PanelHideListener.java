/*
 * Hides the arrange panel and enables the edit controls and the remove button, leaving the
 * arranged keys in view.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.view.View;

class PanelHideListener implements View.OnClickListener {
    final KeypadArrangeFragment fragment;
    PanelHideListener(KeypadArrangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.panel.setVisibility(View.GONE);
        fragment.panelHidden = true;
        fragment.setControlsEnabled(true);
        fragment.updateRemoveButton();
    }
}
