/*
 * Fills two fixed lookup tables once, in a static block run when the class is first loaded.
 * keyboardMap fills its consecutive ranges with loops, which relies on Android numbering the key
 * codes for letters, digits, function keys and keypad digits in a row; the rest are added entry by
 * entry. Looking up an absent key in either map gives null.
 */
package com.sec.android.app.playgalaxy.link.api;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Tables CoreNative uses on the Parsec path. keyboardMap turns an Android key code into a Parsec
 * keyboard code (the USB HID keyboard usage id); gamepadMap turns an Android gamepad key code into
 * a Parsec gamepad button (A 0, B 1, X 2, Y 3, BACK 4, GUIDE 5, START 6, LSTICK 7, RSTICK 8,
 * LSHOULDER 9, RSHOULDER 10, DPAD_UP 11, DPAD_DOWN 12, DPAD_LEFT 13, DPAD_RIGHT 14). Key codes
 * missing from a table are not sent.
 */
public class KeyMapping {
    /**
     * Both maps are shared by every caller for the life of the process, so an entry added at run
     * time is seen by every later lookup.
     */
    public static final Map<Integer, Integer> keyboardMap = new HashMap<>();
    public static final Map<Integer, Integer> gamepadMap = new HashMap<>();

    static {
        // Letters A..Z are 4..29.
        for (int i = 0; i < 26; i++) {
            // For example, i = 2 gives KEYCODE_C, which maps to 6.
            keyboardMap.put(KeyEvent.KEYCODE_A + i, 4 + i);
        }
        // Digits 1..9 are 30..38 and 0 is 39.
        for (int i = 1; i <= 9; i++) {
            // The loop starts at 1 because 0 comes after 9 in the target range: i = 1 gives
            // KEYCODE_1, mapped to 30, and i = 9 gives KEYCODE_9, mapped to 38.
            keyboardMap.put(KeyEvent.KEYCODE_0 + i, 29 + i);
        }
        keyboardMap.put(KeyEvent.KEYCODE_0, 39);
        keyboardMap.put(KeyEvent.KEYCODE_ENTER, 40);
        keyboardMap.put(KeyEvent.KEYCODE_ESCAPE, 41);
        keyboardMap.put(KeyEvent.KEYCODE_DEL, 42);
        keyboardMap.put(KeyEvent.KEYCODE_TAB, 43);
        keyboardMap.put(KeyEvent.KEYCODE_SPACE, 44);
        keyboardMap.put(KeyEvent.KEYCODE_MINUS, 45);
        keyboardMap.put(KeyEvent.KEYCODE_EQUALS, 46);
        keyboardMap.put(KeyEvent.KEYCODE_LEFT_BRACKET, 47);
        keyboardMap.put(KeyEvent.KEYCODE_RIGHT_BRACKET, 48);
        keyboardMap.put(KeyEvent.KEYCODE_BACKSLASH, 49);
        keyboardMap.put(KeyEvent.KEYCODE_SEMICOLON, 51);
        keyboardMap.put(KeyEvent.KEYCODE_APOSTROPHE, 52);
        keyboardMap.put(KeyEvent.KEYCODE_GRAVE, 53);
        keyboardMap.put(KeyEvent.KEYCODE_COMMA, 54);
        keyboardMap.put(KeyEvent.KEYCODE_PERIOD, 55);
        keyboardMap.put(KeyEvent.KEYCODE_SLASH, 56);
        keyboardMap.put(KeyEvent.KEYCODE_CAPS_LOCK, 57);
        // F1..F12 are 58..69.
        for (int i = 0; i < 12; i++) {
            // For example, i = 11 gives KEYCODE_F12, which maps to 69.
            keyboardMap.put(KeyEvent.KEYCODE_F1 + i, 58 + i);
        }
        keyboardMap.put(KeyEvent.KEYCODE_SYSRQ, 70);
        keyboardMap.put(KeyEvent.KEYCODE_SCROLL_LOCK, 71);
        keyboardMap.put(KeyEvent.KEYCODE_BREAK, 72);
        keyboardMap.put(KeyEvent.KEYCODE_INSERT, 73);
        keyboardMap.put(KeyEvent.KEYCODE_MOVE_HOME, 74);
        keyboardMap.put(KeyEvent.KEYCODE_PAGE_UP, 75);
        keyboardMap.put(KeyEvent.KEYCODE_FORWARD_DEL, 76);
        keyboardMap.put(KeyEvent.KEYCODE_MOVE_END, 77);
        keyboardMap.put(KeyEvent.KEYCODE_PAGE_DOWN, 78);
        // The arrow keys are mapped here as keyboard keys and again in gamepadMap as d-pad
        // buttons. Which table the caller consults decides what an arrow press becomes.
        keyboardMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, 79);
        keyboardMap.put(KeyEvent.KEYCODE_DPAD_LEFT, 80);
        keyboardMap.put(KeyEvent.KEYCODE_DPAD_DOWN, 81);
        keyboardMap.put(KeyEvent.KEYCODE_DPAD_UP, 82);
        keyboardMap.put(KeyEvent.KEYCODE_NUM_LOCK, 83);
        keyboardMap.put(KeyEvent.KEYCODE_NUMPAD_DIVIDE, 84);
        keyboardMap.put(KeyEvent.KEYCODE_NUMPAD_MULTIPLY, 85);
        keyboardMap.put(KeyEvent.KEYCODE_NUMPAD_SUBTRACT, 86);
        keyboardMap.put(KeyEvent.KEYCODE_NUMPAD_ADD, 87);
        keyboardMap.put(KeyEvent.KEYCODE_NUMPAD_ENTER, 88);
        // Keypad 1..9 are 89..97 and keypad 0 is 98.
        for (int i = 1; i <= 9; i++) {
            // For example, i = 5 gives KEYCODE_NUMPAD_5, mapped to 93. Keypad 0 is added
            // separately, for the same reason as the top-row 0.
            keyboardMap.put(KeyEvent.KEYCODE_NUMPAD_0 + i, 88 + i);
        }
        keyboardMap.put(KeyEvent.KEYCODE_NUMPAD_0, 98);
        keyboardMap.put(KeyEvent.KEYCODE_NUMPAD_DOT, 99);
        keyboardMap.put(KeyEvent.KEYCODE_MENU, 101);
        keyboardMap.put(KeyEvent.KEYCODE_NUMPAD_EQUALS, 103);
        // Left and right modifiers get separate codes, so a left and a right Shift, for example,
        // arrive as different keys.
        keyboardMap.put(KeyEvent.KEYCODE_CTRL_LEFT, 224);
        keyboardMap.put(KeyEvent.KEYCODE_SHIFT_LEFT, 225);
        keyboardMap.put(KeyEvent.KEYCODE_ALT_LEFT, 226);
        keyboardMap.put(KeyEvent.KEYCODE_META_LEFT, 227);
        keyboardMap.put(KeyEvent.KEYCODE_CTRL_RIGHT, 228);
        keyboardMap.put(KeyEvent.KEYCODE_SHIFT_RIGHT, 229);
        keyboardMap.put(KeyEvent.KEYCODE_ALT_RIGHT, 230);
        keyboardMap.put(KeyEvent.KEYCODE_META_RIGHT, 231);

        gamepadMap.put(KeyEvent.KEYCODE_BUTTON_A, 0);
        gamepadMap.put(KeyEvent.KEYCODE_BUTTON_B, 1);
        gamepadMap.put(KeyEvent.KEYCODE_BUTTON_X, 2);
        gamepadMap.put(KeyEvent.KEYCODE_BUTTON_Y, 3);
        gamepadMap.put(KeyEvent.KEYCODE_BUTTON_SELECT, 4);
        // BACK shares button 4 with SELECT, so pressing either key sends the same button.
        gamepadMap.put(KeyEvent.KEYCODE_BACK, 4);
        gamepadMap.put(KeyEvent.KEYCODE_BUTTON_MODE, 5);
        gamepadMap.put(KeyEvent.KEYCODE_BUTTON_START, 6);
        gamepadMap.put(KeyEvent.KEYCODE_BUTTON_THUMBL, 7);
        gamepadMap.put(KeyEvent.KEYCODE_BUTTON_THUMBR, 8);
        gamepadMap.put(KeyEvent.KEYCODE_BUTTON_L1, 9);
        gamepadMap.put(KeyEvent.KEYCODE_BUTTON_R1, 10);
        gamepadMap.put(KeyEvent.KEYCODE_DPAD_UP, 11);
        gamepadMap.put(KeyEvent.KEYCODE_DPAD_DOWN, 12);
        gamepadMap.put(KeyEvent.KEYCODE_DPAD_LEFT, 13);
        gamepadMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, 14);
    }
}
