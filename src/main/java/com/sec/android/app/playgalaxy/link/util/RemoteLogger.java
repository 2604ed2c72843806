/*
 * Forwards log messages, prefixed with the caller trace, to the remote log endpoint once setToken
 * has supplied a token; until then sendLog does nothing.
 */
package com.sec.android.app.playgalaxy.link.util;

import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.model.request.LogPayload;

public class RemoteLogger {

    private static String token;

    public static synchronized void sendLog(String message) {

        if (token != null) {
            // The tag is at most 8 characters: a 20-character token is cut to its first 8, while a
            // 5-character one is kept whole.
            String shortOfToken = (token.length() > 8) ? token.substring(0, 8) : token;

            PGLApplication.getInstance().getApiService().sendTag("YOUR_LOGGLY_TOKEN",
                    shortOfToken, new LogPayload("bbaf8cf", "M", Logger.getCallerTrace() + message)).enqueue(new LogCallback());
        }
    }


    public static void setToken(String createToken) {
        token = createToken;
    }
}
