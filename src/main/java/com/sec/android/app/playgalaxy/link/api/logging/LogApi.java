/*
 * Retrofit declaration of the log upload call; the returned Call carries no response body, so
 * callers learn only success or failure.
 */
package com.sec.android.app.playgalaxy.link.api.logging;

import com.sec.android.app.playgalaxy.link.model.request.LogPayload;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Path;
import retrofit2.http.POST;

/**
 * Define Log service
 * format: /inputs/:token/tag/:tag
 */

public interface LogApi {
    @POST("inputs/{TOKEN}/tag/{TAG}")
    Call<Void> sendTag(@Path("TOKEN") String token, @Path("TAG") String tag, @Body LogPayload logPayload);
}
