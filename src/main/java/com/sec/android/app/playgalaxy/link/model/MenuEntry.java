/*
 * Holds one entry with an id, title, date and body, plus two display flags.
 */
package com.sec.android.app.playgalaxy.link.model;

/**
 * Only unread and expanded can change after construction.
 */
public class MenuEntry {
    private String id;
    private String title;
    private String date;
    private String body;
    private boolean unread;
    /**
     * The constructor always overwrites this default, because it is the class's only constructor
     * and it takes expanded as an argument.
     */
    private boolean expanded = false;


    public MenuEntry(String id, String title, String date, String body, boolean unread, boolean expanded) {
        this.id = id;
        this.title = title;
        this.date = date;
        this.body = body;
        this.unread = unread;
        this.expanded = expanded;
    }

    public String getBody() {
        return body;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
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

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isUnread() {
        return unread;
    }

    // unread is the "new" mark, cleared once the notice is opened
    public boolean isRead() {
        // Derived from unread, so isRead and isUnread always return opposite values.
        return !unread;
    }
}
