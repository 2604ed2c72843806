package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import com.sec.android.app.playgalaxy.link.ui.callback.JsonActionListener;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Alert callbacks for the arrange screen. Confirming pops the fragment manager's back stack;
 * cancelling leaves everything unchanged.
 */
class FragmentActionListener implements JsonActionListener {
    final KeypadArrangeFragment fragment;
    
    FragmentActionListener(KeypadArrangeFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void doneAction (JSONObject jsonObject, PopupAlertHandler.AlertCode code) {
        // requireNonNull throws if the fragment is no longer attached to a fragment manager.
        Objects.requireNonNull(this.fragment.getFragmentManager()).popBackStack();
    }
    
    @Override
    public void cancelAction (JSONObject jsonObject, PopupAlertHandler.AlertCode code) {

    }
}
