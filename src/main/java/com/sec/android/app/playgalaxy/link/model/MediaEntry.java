/*
 * Describes one media item: text fields for title, name, thumbnail and path, a start and end time,
 * a type code and a favorite flag. Only the thumbnail can change after construction.
 */
package com.sec.android.app.playgalaxy.link.model;

public class MediaEntry {
    private String title;
    private String name;
    private String thumbnail;
    private String path;
    private long startTime;
    private long endTime;
    private int type;
    private boolean favorite;


    /**
     * Sets name, path and thumbnail to empty strings, but title stays null and both times stay 0.
     */
    public MediaEntry() {
        this.name = new String("");
        this.path = new String("");
        this.type = 0;
        this.thumbnail = new String("");
        this.favorite = false;
    }

    /**
     * This constructor takes no type, so type keeps its default 0, and the class has no getter for
     * type.
     */
    public MediaEntry(String title, String name, String thumbnail, String path, boolean favorite, long startTime, long endTime) {
        this.title = title;
        this.name = name;
        this.thumbnail = thumbnail;
        this.path = path;
        this.favorite = favorite;
        this.startTime = startTime;
        this.endTime = endTime;
    }


    public long getEndTime() {
        return endTime;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getName() {
        return name;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
