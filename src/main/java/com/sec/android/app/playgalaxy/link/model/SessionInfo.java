/*
 * Describes a session. The two constructors fill different subsets of fields. The first sets host,
 * peer and secure and leaves pinned false. The second sets only id, label and pinned, leaving host
 * and peer null and secure false. active starts false either way and only setActive changes it.
 */
package com.sec.android.app.playgalaxy.link.model;

public class SessionInfo {
    private String id;
    private boolean active;
    private boolean secure;
    private String host;
    private String label;
    /**
     * Set only by the first constructor, and the class has no getter for it.
     */
    private Peer peer;
    private boolean pinned;


    public SessionInfo(String id, String host, String label, Peer peer, boolean secure) {
        this.id = id;
        this.secure = secure;
        this.host = host;
        this.label = label;
        this.peer = peer;
    }

    public SessionInfo(String id, String label, boolean pinned) {
        this.id = id;
        this.label = label;
        this.pinned = pinned;
    }


    public String getLabel() {
        return label;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getHost() {
        return host;
    }

    public String getId() {
        return id;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isSecure() {
        return secure;
    }
}
