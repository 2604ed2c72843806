package com.sec.android.app.playgalaxy.link.api.logging;

import b.d.a.a.a.g_2;

import i.Retrofit;
import retrofit.gson.a_2;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Lazily builds one shared HTTP client and one Retrofit instance for the log endpoint, kept in
 * static fields.
 */
public class LogApiClient {

    private static Retrofit retrofit;
    private static OkHttpClient httpClient;
    private static int timeoutSeconds = 5;

    public static Retrofit getRetrofit() {
        if (httpClient == null) {
            buildHttpClient();
        }
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl("https://logs-01.loggly.com/");
            builder.a(g_2.a());
            builder.a(a_2.a());
            retrofit = builder.build();
        }

        return retrofit;
    }

    /**
     * All three timeouts use timeoutSeconds, so each connect, read and write may wait up to 5
     * seconds.
     */
    private static void buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS);

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(logging);
        // Added after the logging interceptor, so these two headers are set after logging sees the
        // request and do not appear in its output.
        builder.addInterceptor(chain -> {
            Request request = chain.request()
                    .newBuilder()
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .build();
            return chain.proceed(request);
        });

        httpClient = builder.build();
    }
}
