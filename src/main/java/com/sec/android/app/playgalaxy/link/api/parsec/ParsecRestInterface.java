package com.sec.android.app.playgalaxy.link.api.parsec;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * These paths are relative to the base URL of whichever Retrofit client creates this interface.
 */
public interface ParsecRestInterface {

    @GET("hosts/") // hosts, authorized by the session
    Observable<ParsecPayload.PcServer> getPeerId(@Header("Authorization") String session);

    /**
     * The email is placed into the path as a single segment.
     */
    @GET("{email}/?by=externalId") // user looked up by email as external id
    Observable<ParsecPayload.UserId> getUserId(@Path("email") String email);

    /**
     * first=200 is fixed, so each call asks for at most 200 servers.
     */
    @GET("{userId}/servers?first=200") // servers of the user
    Call<ParsecPayload.PcServer> getServerId(@Path("userId") int userId);

    @GET("{userId}/sessions") //using userId
    Observable<ParsecPayload.PcSession> getSessionId(@Path("userId") int userId);

}
