/*
 * Gson request body for a social-network login, written with the keys "sns_type", "sns_token" and
 * "sa_api_url"; with no getters, the fields are read only by Gson.
 */
package com.sec.android.app.playgalaxy.link.model.request;

import com.google.gson.annotations.SerializedName;

public class SnsLoginPayload {

    //sns_type
    @SerializedName("sns_type")
    private String snsType;

    //sns_token
    @SerializedName("sns_token")
    private String snsToken;

    //sa_api_url
    @SerializedName("sa_api_url")
    private String saApiUrl;

    public SnsLoginPayload(String snsType, String snsToken, String saApiUrl){
        this.snsType = snsType;
        this.snsToken = snsToken;
        this.saApiUrl = saApiUrl;
    }
}
