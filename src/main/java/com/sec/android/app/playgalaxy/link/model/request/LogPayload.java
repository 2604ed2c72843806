/*
 * Gson request body for one log entry, written as JSON with the keys "ver", "type" and "msg"; the
 * constructor sets all three.
 */
package com.sec.android.app.playgalaxy.link.model.request;

import com.google.gson.annotations.SerializedName;

public class LogPayload {

    //version
    @SerializedName("ver")
    private String version;

    //type
    @SerializedName("type")
    private String type;

    //message
    @SerializedName("msg")
    private String message;

    public LogPayload(String version, String type, String message) {
        this.version = version;
        this.type = type;
        this.message = message;
    }
}
