/*
 * Declares the backend calls as Retrofit methods. Each returns an unexecuted Call that the caller
 * must execute or enqueue, and Gson turns the JSON reply into the named response type.
 */
package com.sec.android.app.playgalaxy.link.api;

import com.sec.android.app.playgalaxy.link.api.parsec.ParsecPayload;
import com.sec.android.app.playgalaxy.link.data.response.ModelNames;
import com.sec.android.app.playgalaxy.link.model.request.SnsLoginPayload;
import com.sec.android.app.playgalaxy.link.model.response.FaqList;
import com.sec.android.app.playgalaxy.link.model.response.NotificationList;
import com.sec.android.app.playgalaxy.link.model.response.TokenInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app backend's service. Paths are relative to ApiClient's base URL.
 */
public interface ApiInterface {

    @GET("app/version")
    Call<ModelNames> getAppVersion(@Query("platform") String platform);

    @POST("auth/sns-login")
    Call<TokenInfo> snsLogin(@Body SnsLoginPayload body);

    /**
     * Gson writes the body object as JSON.
     */
    @POST("sessions")
    Call<ParsecPayload.MobileSession> getSessionId(@Body ParsecPayload.External_Id body);

    /**
     * Same endpoint as getNotices.
     */
    @GET("notices")
    Call<NotificationList> getNoticeList(@Query("country") String country, @Query("lang") String lang,
                                         @Query("size") int size, @Query("page") int page);

    /**
     * The int paging parameters are always sent, while Retrofit leaves a null country or lang out
     * of the query string.
     */
    @GET("notices")
    Call<NotificationList> getNotices(@Query("country") String country, @Query("lang") String lang,
                                      @Query("size") int size, @Query("page") int page);

    /**
     * The header value is sent exactly as passed, so the caller supplies any scheme prefix the
     * server expects.
     */
    @GET("faqs")
    Call<FaqList> getFaqs(@Header("Authorization") String accessToken, @Query("order") String order,
                          @Query("offset") int offset, @Query("page") int page, @Query("query") String query);
}
