package com.sec.android.app.playgalaxy.link.api.logging;

import com.sec.android.app.playgalaxy.link.model.request.LogPayload;

import i.Call;
import i.b.Body;
import i.b.Path;
import i.b.l;

/**
 * Define Log service
 * format: /inputs/:token/tag/:tag
 */

public interface LogApi {
    /**
     * Both path segments come from the arguments in order, and the payload is sent as the body.
     */
    @l("inputs/{TOKEN}/tag/{TAG}")
    Call<Void> sendTag(@Path("TOKEN") String token, @Path("TAG") String tag, @Body LogPayload logPayload);
}
