/*
 * Read-only Gson model of a token response: Gson fills the access token, refresh token and avatar
 * URL from their snake_case keys.
 */
package com.sec.android.app.playgalaxy.link.model.response;

import com.google.gson.annotations.SerializedName;

public class TokenInfo {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("avatar_url")
    private String avatarUrl;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
