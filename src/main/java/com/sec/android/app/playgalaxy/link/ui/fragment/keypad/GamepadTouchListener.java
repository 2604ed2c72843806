/*
 * Turns touches on the on-screen gamepad controls into input sent through the activity's
 * coreNativeIns. Every event first goes to handleKeyTouch. Then the view id picks one of three
 * paths. Button ids send one sendButton call with an Android gamepad key code. Axis ids change the
 * fragment's joystickOffsetX, joystickOffsetY, dpadX or dpadY field and then send all axis values
 * in one sendJoyStickAndDpad call. One id switches touchEnabled and the trackpad ripple. Unknown
 * ids and other actions are consumed without sending anything.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sec.android.app.playgalaxy.link.ui.LinkBaseActivity;
import com.sec.android.app.playgalaxy.link.util.Logger;

class GamepadTouchListener implements View.OnTouchListener {
        final StreamingKeypadFragment fragment;
        
        GamepadTouchListener(StreamingKeypadFragment fragment) {
            this.fragment = fragment;
        }
        
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch (View view, MotionEvent event) {
            
            // handleKeyTouch runs for every event, before the id check, including ids that have no
            // mapping below.
            this.fragment.handleKeyTouch(view, event);
            
            int id = view.getId();
            // activity is assigned only in the axis cases. Every other path returns before the
            // final send, so it is always set when used.
            LinkBaseActivity activity;
            
            // the last sendButton argument is 0 on press and 1 on release
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Logger.logDebugMessage("virtual_keypad", "down");
                    switch (id) {
                        case 2131361845:
                            // Each button case sends one event and returns at once, skipping the
                            // axis send at the end.
                            this.fragment.castActivity().coreNativeIns.sendButton(1, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_DOWN);
                            return true;
                        case 2131361853:
                            this.fragment.castActivity().coreNativeIns.sendButton(1, KeyEvent.KEYCODE_BUTTON_B, KeyEvent.ACTION_DOWN);
                            return true;
                        case 2131361874:
                            // Axis cases set one field and break to the shared send. Example:
                            // pressing the id that sets joystickOffsetX to -1 sends -1 for X, with
                            // every other axis value unchanged.
                            this.fragment.joystickOffsetY = 1;
                            activity = this.fragment.castActivity();
                            break;
                        case 2131361885:
                            this.fragment.castActivity().coreNativeIns.sendButton(1, KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.ACTION_DOWN);
                            return true;
                        case 2131361888:
                            // The d-pad fields are only ever set to 1 or 0 by this listener.
                            this.fragment.dpadY = 1;
                            activity = this.fragment.castActivity();
                            break;
                        case 2131361893:
                            this.fragment.castActivity().coreNativeIns.sendButton(1, KeyEvent.KEYCODE_BUTTON_THUMBL, KeyEvent.ACTION_DOWN);
                            return true;
                        case 2131361898:
                            this.fragment.joystickOffsetX = -1;
                            activity = this.fragment.castActivity();
                            break;
                        case 2131361907:
                            // touchEnabled stays true while this control is held. The surface
                            // touch listeners pass it on to onSurfaceTouch.
                            this.fragment.touchEnabled = true;
                            this.fragment.pressRipple(this.fragment.trackpadHandle);
                            
                            return true;
                        case 2131361919:
                            this.fragment.castActivity().coreNativeIns.sendButton(1, KeyEvent.KEYCODE_BUTTON_R1, KeyEvent.ACTION_DOWN);
                            return true;
                        case 2131361922:
                            this.fragment.dpadX = 1;
                            activity = this.fragment.castActivity();
                            break;
                        case 2131361927:
                            this.fragment.castActivity().coreNativeIns.sendButton(1, KeyEvent.KEYCODE_BUTTON_THUMBR, KeyEvent.ACTION_DOWN);
                            return true;
                        case 2131361934:
                            this.fragment.joystickOffsetX = 1;
                            activity = this.fragment.castActivity();
                            break;
                        case 2131361938:
                            this.fragment.castActivity().coreNativeIns.sendButton(1, KeyEvent.KEYCODE_BUTTON_SELECT, KeyEvent.ACTION_DOWN);
                            return true;
                        case 2131361944:
                            this.fragment.castActivity().coreNativeIns.sendButton(1, KeyEvent.KEYCODE_BUTTON_START, KeyEvent.ACTION_DOWN);
                            return true;
                        case 2131361948:
                            this.fragment.joystickOffsetY = -1;
                            activity = this.fragment.castActivity();
                            break;
                        case 2131361952:
                            this.fragment.castActivity().coreNativeIns.sendButton(1, KeyEvent.KEYCODE_BUTTON_X, KeyEvent.ACTION_DOWN);
                            return true;
                        case 2131361955:
                            this.fragment.castActivity().coreNativeIns.sendButton(1, KeyEvent.KEYCODE_BUTTON_Y, KeyEvent.ACTION_DOWN);
                            return true;
                        default:
                            return true;
                    }
                    break;
                // A cancelled gesture releases like ACTION_UP.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    Logger.logDebugMessage("virtual_keypad", "up");
                    switch (id) {
                        case 2131361845:
                            this.fragment.castActivity().coreNativeIns.sendButton(1, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_UP);
                            return true;
                        case 2131361853:
                            this.fragment.castActivity().coreNativeIns.sendButton(1, KeyEvent.KEYCODE_BUTTON_B, KeyEvent.ACTION_UP);
                            return true;
                        // Releasing either of the two vertical joystick ids sets Y to 0, whatever
                        // the other one is holding.
                        case 2131361874:
                        case 2131361948:
                            this.fragment.joystickOffsetY = 0;
                            activity = this.fragment.castActivity();
                            break;
                        case 2131361885:
                            this.fragment.castActivity().coreNativeIns.sendButton(1, KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.ACTION_UP);
                            return true;
                        case 2131361888:
                            this.fragment.dpadY = 0;
                            activity = this.fragment.castActivity();
                            break;
                        case 2131361893:
                            this.fragment.castActivity().coreNativeIns.sendButton(1, KeyEvent.KEYCODE_BUTTON_THUMBL, KeyEvent.ACTION_UP);
                            return true;
                        case 2131361898:
                        case 2131361934:
                            this.fragment.joystickOffsetX = 0;
                            activity = this.fragment.castActivity();
                            break;
                        case 2131361907:
                            // Releasing the trackpad control turns touchEnabled off again and
                            // clears its ripple.
                            this.fragment.touchEnabled = false;
                            this.fragment.clearRipple(this.fragment.trackpadHandle);
                            return true;
                        case 2131361919:
                            this.fragment.castActivity().coreNativeIns.sendButton(1, KeyEvent.KEYCODE_BUTTON_R1, KeyEvent.ACTION_UP);
                            return true;
                        case 2131361922:
                            this.fragment.dpadX = 0;
                            activity = this.fragment.castActivity();
                            break;
                        case 2131361927:
                            this.fragment.castActivity().coreNativeIns.sendButton(1, KeyEvent.KEYCODE_BUTTON_THUMBR, KeyEvent.ACTION_UP);
                            return true;
                        case 2131361938:
                            this.fragment.castActivity().coreNativeIns.sendButton(1, KeyEvent.KEYCODE_BUTTON_SELECT, KeyEvent.ACTION_UP);
                            return true;
                        case 2131361944:
                            this.fragment.castActivity().coreNativeIns.sendButton(1, KeyEvent.KEYCODE_BUTTON_START, KeyEvent.ACTION_UP);
                            return true;
                        case 2131361952:
                            this.fragment.castActivity().coreNativeIns.sendButton(1, KeyEvent.KEYCODE_BUTTON_X, KeyEvent.ACTION_UP);
                            return true;
                        case 2131361955:
                            this.fragment.castActivity().coreNativeIns.sendButton(1, KeyEvent.KEYCODE_BUTTON_Y, KeyEvent.ACTION_UP);
                            return true;
                        default:
                            return true;
                    }
                    break;
                default:
                    // Other actions send nothing.
                    return true;
            }
            // All eight axis values are sent on each axis change. The stick values come unchanged
            // from the fragment, because this listener never writes them.
            activity.coreNativeIns.sendJoyStickAndDpad(1, this.fragment.joystickOffsetX, this.fragment.joystickOffsetY, this.fragment.leftStickX, this.fragment.leftStickY, this.fragment.rightStickX, this.fragment.rightStickY, this.fragment.dpadX, this.fragment.dpadY);
            return true;
        }
    }
