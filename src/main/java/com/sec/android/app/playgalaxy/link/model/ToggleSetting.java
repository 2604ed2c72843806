/*
 * Holds a named on/off setting with a locked flag. Only enabled can change after construction.
 * setEnabled does not check locked, so nothing in this class enforces the lock.
 */
package com.sec.android.app.playgalaxy.link.model;

public class ToggleSetting {
    private String name;
    private boolean enabled;
    private boolean locked;


    public ToggleSetting(String name, boolean enabled, boolean locked) {
        this.name = name;
        this.enabled = enabled;
        this.locked = locked;
    }

    /**
     * Delegates with locked set to false.
     */
    public ToggleSetting(String name, boolean enabled) {
        this(name, enabled, false);
    }


    public String getName() {
        return name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled= enabled;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
