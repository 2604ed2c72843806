/*
 * Wraps one Android key code as the button side of a mapping.
 */
package com.sec.android.app.playgalaxy.link.manager.keymap;

class ButtonBinding {
    private int keyCode;

    private ButtonBinding() {}

    ButtonBinding(int keyCode) {
        this.keyCode = keyCode;
    }

    int getKeyCode() {
        return this.keyCode;
    }
}
