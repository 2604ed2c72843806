/*
 * Lazily builds and caches one Retrofit instance for the log service, with RxJava2 call adapters
 * and Gson conversion. getRetrofit is the entry point and creates both cached objects on its first
 * call. Nothing resets the cached fields, so later calls return the same instance.
 */
package com.sec.android.app.playgalaxy.link.api.logging;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

public class LogApiClient {

    private static Retrofit retrofit;
    private static OkHttpClient httpClient;
    /**
     * Used as the connect, read and write timeout, in seconds, for the OkHttp client.
     */
    private static int timeoutSeconds = 5;

    public static Retrofit getRetrofit() {
        if (httpClient == null) {
            buildHttpClient();
        }
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            // A system property can override the base URL; otherwise the built-in default is used.
            builder.baseUrl(System.getProperty("loggly.url", "https://logs-01.loggly.com/"));
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.addConverterFactory(GsonConverterFactory.create());
            retrofit = builder.build();
        }

        return retrofit;
    }

    private static void buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS);

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs the headers and full bodies of each request and response.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(logging);
        // Added after the logging interceptor, so the request it logs does not yet show these two
        // headers.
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
