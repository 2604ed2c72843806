package com.sec.android.app.playgalaxy.link.util;

import i.Call;
import i.Callback;
import i.Response;

/**
 * onFailure is empty, so failed sends are neither logged nor retried.
 */
final class LogCallback implements Callback<Void> {
    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        response.d();
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {

    }
}
