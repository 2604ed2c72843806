/*
 * Builds one Retrofit client on first use and returns it on every later call. The create methods
 * of the ApiClient instance both delegate to that same cached client. Every request it sends
 * carries a JSON Accept header and has 15-second connect, read and write timeouts.
 */
package com.sec.android.app.playgalaxy.link.api;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Lazily builds one shared Retrofit instance for the app backend. The base URL comes from the
 * system property pgl.backend.url.
 */
public class ApiClient {

    private static final int TIMEOUT_SECONDS = 15;
    /**
     * Built once under the class lock in getClient and kept for the life of the process. The
     * pgl.backend.url property is therefore read only at that first build, and changing it later
     * has no effect.
     */
    private static Retrofit retrofit;
    private static ApiClient instance;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            OkHttpClient httpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request request = chain.request()
                                .newBuilder()
                                .addHeader("Accept", "application/json")
                                .build();
                        return chain.proceed(request);
                    })
                    .build();

            // Retrofit rejects a base URL whose path does not end in a slash, so a value set in
            // pgl.backend.url needs the trailing slash, as the default has.
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("pgl.backend.url", "http://localhost:8080/"))
                    .client(httpClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return getClient().create(service);
    }

    public <T> T createService(Class<T> service) {
        return create(service);
    }
}
