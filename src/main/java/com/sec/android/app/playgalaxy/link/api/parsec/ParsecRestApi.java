/*
 * Provides the network setup for the remote host API: a shared Retrofit instance with RxJava2 and
 * Gson support, created once on first request, and a factory for OkHttp clients that log each raw
 * JSON response. getOkHttp returns a new client on every call, while getRestClient returns the
 * same cached Retrofit object every time after the first.
 */
package com.sec.android.app.playgalaxy.link.api.parsec;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.sec.android.app.playgalaxy.link.util.Logger;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ParsecRestApi {
    private static final String TAG = "ParsecAccess";
    private static final String PARSEC_URL_USER = "https://kessel-api.parsecgaming.com/";
    private static Retrofit retrofit;

    public static OkHttpClient getOkHttp() {
        Logger.logDebug("Parsec getOkHttp sesionID: ");
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // Fifteen seconds applies to connect, read and write alike.
        int TIMEOUT_TIME = 15;
        builder.connectTimeout(TIMEOUT_TIME, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_TIME, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_TIME, TimeUnit.SECONDS);
        // Added before the header interceptor, so it receives the response only after that
        // interceptor has passed it back.
        builder.addInterceptor(new LogJsonInterceptor());
        builder.addInterceptor(chain -> {
            Request request = chain.request()
                    .newBuilder()
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .build();
            return chain.proceed(request);
        });
        return builder.build();
    }

    /**
     * Returns the shared retrofit client, created on first use.
     */
    public static synchronized Retrofit getRestClient() {
        // Checked again inside the class lock, so only the first caller builds the instance.
        if (retrofit == null) {
            synchronized (ParsecRestApi.class) {
                if (retrofit == null) {
                    Retrofit.Builder restBuilder = new Retrofit.Builder();
                    // A system property can override the default base URL.
                    restBuilder.baseUrl(System.getProperty("parsec.api.url", PARSEC_URL_USER));
                    restBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
                    restBuilder.addConverterFactory(GsonConverterFactory.create());
                    retrofit = restBuilder.build();
                }
            }
        }
        return retrofit;
    }

    /**
     * Logs each response body as raw text and hands on an equivalent response, so later converters
     * still get the full JSON.
     */
    public static final class LogJsonInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            // string() buffers the entire body as one String before it is logged.
            String rawJson = response.body().string();
            Logger.logDebugMessage("Parsec-raw", rawJson);
            // re-create the response before returning it because body can be read only once
            return response.newBuilder()
                    .body(ResponseBody.create(response.body().contentType(), rawJson)).build();
        }
    }
}
