package com.sec.android.app.playgalaxy.link.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to the app version check: the latest version, its update priority
 * ("CRITICAL" forces the update) and the store URL, which may be absent.
 */
public class ModelNames {
    @SerializedName("version")
    String version;
    @SerializedName("priority")
    String priority;
    @SerializedName("store_url")
    String storeUrl;

    public String getVersion() {
        return version;
    }

    public String getPriority() {
        return priority;
    }

    public String getStoreUrl() {
        return storeUrl;
    }
}
