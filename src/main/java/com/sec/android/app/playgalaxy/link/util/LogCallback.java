/*
 * Retrofit callback for log uploads with no follow-up: neither a response nor a failure changes
 * any state.
 */
package com.sec.android.app.playgalaxy.link.util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class LogCallback implements Callback<Void> {
    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        response.isSuccessful();
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {

    }
}
