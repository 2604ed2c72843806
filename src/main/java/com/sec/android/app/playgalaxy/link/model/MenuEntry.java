package com.sec.android.app.playgalaxy.link.model;

/**
 * Only unread and enabled can change after construction.
 */
public class MenuEntry {
    private String id;
    private String title;
    private String date;
    private String body;
    private boolean unread;
    /**
     * The initializer is always overwritten by the constructor.
     */
    private boolean enabled = false;


    public MenuEntry(String id, String title, String date, String body, boolean unread, boolean enabled) {
        this.id = id;
        this.title = title;
        this.date = date;
        this.body = body;
        this.unread = unread;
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

    public void setUnread(boolean unread) {
        this.unread = unread;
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

    public boolean isUnread() {
        return unread;
    }

    // unread is the "new" mark, cleared once the notice is opened
    public boolean isRead() {
        return !unread;
    }
}
