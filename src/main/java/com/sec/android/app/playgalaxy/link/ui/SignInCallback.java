/*
 * Finishes sign-in once the token request returns. A successful response with a body stores the
 * access token, refresh token and avatar URL on the application, while any other response is only
 * logged. In every case, including network failure, the user goes to TermOfUseActivity unless the
 * agreement preference is true, in which case MainActivity opens.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.content.Intent;

import com.sec.android.app.playgalaxy.link.MainActivity;
import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.model.response.TokenInfo;
import com.sec.android.app.playgalaxy.link.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SignInCallback implements Callback<TokenInfo> {
    final SignInActivity activity;

    SignInCallback(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<TokenInfo> call, Response<TokenInfo> response) {

        Logger.logDebugMessage("PGL_TOKEN", "onResponse" + response.isSuccessful());

        // A successful status with a null body falls to the error branch, so no tokens are stored,
        // but navigation still goes ahead below.
        if (response.isSuccessful() && response.body() != null) {
            PGLApplication.setAccessToken(activity.getApplicationContext(), response.body().getAccessToken());
            PGLApplication.setRefreshToken(activity.getApplicationContext(), response.body().getRefreshToken());
            PGLApplication.setAvatarUrl(activity.getApplicationContext(), response.body().getAvatarUrl());
        } else {
            Logger.logErrorMessage("response not success: " + response.message());
        }

        // Unlike onFailure, this path hides the progress indicator and finishes the sign-in
        // activity after starting the next one.
        activity.hideProgress();

        Intent intent;
        // The agreement flag defaults to false, so a user with no stored value is sent to the
        // terms screen.
        if (!PreferenceHelper.getBoolean(activity.getApplicationContext(), "agreement", false)) {
            intent = new Intent(activity.getApplicationContext(), TermOfUseActivity.class);
        } else {
            intent = new Intent(activity.getApplicationContext(), MainActivity.class);
        }

        activity.startActivity(intent);
        activity.finish();

    }

    @Override
    public void onFailure(Call<TokenInfo> call, Throwable t) {
        Logger.logDebugMessage("PGL_TOKEN", "onFailure = " + t.getLocalizedMessage());

        Intent intent;
        // Same agreement check as the response path, but here the next activity is only started.
        if (!PreferenceHelper.getBoolean(activity.getApplicationContext(), "agreement", false)) {
            intent = new Intent(activity.getApplicationContext(), TermOfUseActivity.class);
        } else {
            intent = new Intent(activity.getApplicationContext(), MainActivity.class);
        }

        activity.startActivity(intent);
    }
}
