/*
 * Pairs a button list with a fullscreen flag. The list passed in is stored and returned as the
 * same object, not copied.
 */
package com.sec.android.app.playgalaxy.link.model;

import java.util.LinkedList;

public class LayoutSnapshot {
    private LinkedList<KeypadButton> items;
    private boolean fullscreen;

    public LayoutSnapshot(LinkedList<KeypadButton> items, boolean fullscreen) {
        this.items = items;
        this.fullscreen = fullscreen;
    }

    public LinkedList<KeypadButton> getItems() {
        return items;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }
}
