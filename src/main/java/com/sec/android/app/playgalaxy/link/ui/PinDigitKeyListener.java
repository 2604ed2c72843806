/*
 * Key listener for one of WakeOnLanActivity's MAC fields, where index is the field's slot in
 * macFields and the checks treat 5 as the last slot. It moves focus between neighbouring fields on
 * delete and left and right, to addButton on down and to ipAddressInput on up. Only a delete that
 * moves focus consumes the event; every other key returns false and keeps its default handling.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

class PinDigitKeyListener implements View.OnKeyListener {
    final WakeOnLanActivity activity;
    final int index;

    PinDigitKeyListener(WakeOnLanActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // A delete in an empty field steps back one field on key down and is consumed, so
            // nothing is deleted there; in a non-empty field or at slot 0, normal deletion
            // applies.
            if (activity.macFields[index].getText().length() == 0 && index > 0) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    activity.macFields[index - 1].requestFocus();
                    return true;
                }
            }
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Moves right only when the cursor is at the end of the text, for example
                    // after both characters of "1A". Otherwise the cursor moves within the field.
                    if (index < 5 && activity.macFields[index].getSelectionStart() == activity.macFields[index].length()) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            activity.macFields[index + 1].requestFocus();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (index > 0) {
                        // Steps left only from cursor position 0; on key up the field that owns
                        // this listener asks for focus again.
                        if (activity.macFields[index].getSelectionStart() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
                            activity.macFields[index - 1].requestFocus();
                        }
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            activity.macFields[index].requestFocus();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // addButton is reachable only while sendEnabled is true, so down stays in the
                    // MAC row until the input can be sent.
                    if (activity.sendEnabled && event.getAction() == KeyEvent.ACTION_DOWN) {
                        activity.addButton.requestFocus();
                    }
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        activity.macFields[index].requestFocus();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        activity.ipAddressInput.requestFocus();
                    }
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        activity.macFields[index].requestFocus();
                    }
                    break;
                default:
                    break;
            }
        }

        return false;
    }
}
