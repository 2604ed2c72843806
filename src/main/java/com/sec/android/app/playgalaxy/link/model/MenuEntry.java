package com.sec.android.app.playgalaxy.link.model;

/**
 * Only visible and enabled can change after construction.
 */
public class MenuEntry {
    private String id;
    private String title;
    private String date;
    private String body;
    private boolean visible;
    /**
     * The initializer is always overwritten by the constructor.
     */
    private boolean enabled = false;


    public MenuEntry(String id, String title, String date, String body, boolean visible, boolean enabled) {
        this.id = id;
        this.title = title;
        this.date = date;
        this.body = body;
        this.visible = visible;
        this.enabled = enabled;
    }

    public String getBody() {
        return body;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDate() {
        return date;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    // visible is the "new" mark, cleared once the notice is opened
    public boolean isRead() {
        return !visible;
    }
}
