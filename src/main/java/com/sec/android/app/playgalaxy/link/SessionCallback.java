package com.sec.android.app.playgalaxy.link;

import com.sec.android.app.playgalaxy.link.api.parsec.ParsecPayload;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;
import com.sec.android.app.playgalaxy.link.util.RemoteLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * forceRefresh is passed back to fetchSession on a 401. email is stored next to the new session id.
 */
class SessionCallback implements Callback<ParsecPayload.MobileSession> {

    final MainActivity activity;
    final boolean forceRefresh;
    final String email;

    SessionCallback(MainActivity activity, boolean forceRefresh, String email) {
        this.activity = activity;
        this.forceRefresh = forceRefresh;
        this.email = email;
    }

    @Override
    public void onResponse(Call<ParsecPayload.MobileSession> call, Response<ParsecPayload.MobileSession> response) {
        // Only a 401 seen while isSessionRetried is false triggers a retry. The flag is set after the
        // call and is not cleared here, so later 401s do not refetch.
        if (response.code() == 401) {
            // Err, something went wrong here
            Logger.logErrorMessage("ERROR server response error code");
            activity.isWaitingServer = false;
            if (!activity.isSessionRetried) {

                activity.fetchSession(forceRefresh);
                activity.isSessionRetried = true;
            }
        } else if (!response.isSuccessful() || response.body() == null) {
            // Any other error status carries no session; like a transport failure, no retry.
            activity.isWaitingServer = false;
        } else {

            // Didn't issue a 401, read the session id
            activity.sessionId = response.body().getSessionId();
            PreferenceHelper.putObject(activity.mContext, "session_id_key", activity.sessionId);
            PreferenceHelper.putObject(activity.mContext, "email_sessionid", DeviceUtils.sha256Hex(email));
            Logger.logDebugMessage("Parsec-Api newsessionID: ", "<hidden>");

            // isWaitingServer is cleared only after loadPcsFromServer returns.
            activity.loadPcsFromServer();
            activity.isWaitingServer = false;
        }
    }

    /**
     * A transport failure clears the wait flag but does not retry.
     */
    @Override
    public void onFailure(Call<ParsecPayload.MobileSession> call, Throwable throwable) {
        RemoteLogger.sendLog(" pcSession Error: " + throwable);

        Logger.logErrorWithStack("Parsec-Api pcSession Error", throwable);
        activity.isWaitingServer = false;
    }
}
