/*
 * Responds to the two buttons of a popup raised from the keypad editor. Cancel only returns focus
 * to the delete button. Done deletes the current keypad, moves the adapter selection to an index
 * that still exists, refreshes the list and focuses the keypad panel.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import com.sec.android.app.playgalaxy.link.ui.callback.JsonActionListener;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

import org.json.JSONObject;

class KeypadActionCallback implements JsonActionListener {
    final VirtualKeypadFragment editor;

    KeypadActionCallback(VirtualKeypadFragment editor) {
        this.editor = editor;
    }

    @Override
    public void cancelAction(JSONObject item, PopupAlertHandler.AlertCode code) {
        DeviceUtils.requestFocusSafely(editor.deleteButton);
    }

    @Override
    public void doneAction(JSONObject item, PopupAlertHandler.AlertCode code) {
        // The selection is computed before deleting. If the current keypad is the last item, the
        // selection steps back one; with 3 items and index 2 it becomes 1. Otherwise the same
        // index now points at the item that followed the deleted one.
        int previous = editor.currentIndex == editor.items.size() - 1 ? editor.currentIndex - 1 :
                editor.currentIndex;
        editor.deleteCurrentKeypad();
        editor.adapter.setSelectedIndex(previous);
        editor.adapter.notifyDataSetChanged();
        DeviceUtils.requestFocusSafely(editor.keypadPanel);
    }
}
