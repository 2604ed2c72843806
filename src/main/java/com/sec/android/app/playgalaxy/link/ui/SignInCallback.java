package com.sec.android.app.playgalaxy.link.ui;

import android.content.Intent;

import com.sec.android.app.playgalaxy.link.MainActivity;
import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.model.response.TokenInfo;
import com.sec.android.app.playgalaxy.link.util.Logger;

import i.b_2;
import i.d_2;
import i.u;

class SignInCallback implements d_2<TokenInfo> {
    final SignInActivity activity;

    SignInCallback(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(b_2<TokenInfo> call, u<TokenInfo> response) {

        Logger.logDebugMessage("PGL_TOKEN", "onResponse" + response.d());

        // Tokens and avatar are stored only when a body is present. Without one, the user still
        // moves on with nothing stored.
        if (response.d() && response.a() != null) {
            PGLApplication.setAccessToken(activity.getApplicationContext(), response.a().getAccessToken());
            PGLApplication.setRefreshToken(activity.getApplicationContext(), response.a().getRefreshToken());
            PGLApplication.setAvatarUrl(activity.getApplicationContext(), response.a().getAvatarUrl());
        } else {
            Logger.logErrorMessage("response not success: " + response.e());
        }

        activity.hideProgress();

        // Users who have not accepted the agreement go to TermOfUseActivity first. A missing
        // preference counts as not accepted.
        Intent intent;
        if (!PreferenceHelper.getBoolean(activity.getApplicationContext(), "agreement", false)) {
            intent = new Intent(activity.getApplicationContext(), TermOfUseActivity.class);
        } else {
            intent = new Intent(activity.getApplicationContext(), MainActivity.class);
        }

        activity.startActivity(intent);
        activity.finish();

    }

    /**
     * Routes the same way as a response, but does not hide progress or finish this activity.
     */
    @Override
    public void a(b_2<TokenInfo> call, Throwable t) {
        Logger.logDebugMessage("PGL_TOKEN", "onFailure = " + t.getLocalizedMessage());

        Intent intent;
        if (!PreferenceHelper.getBoolean(activity.getApplicationContext(), "agreement", false)) {
            intent = new Intent(activity.getApplicationContext(), TermOfUseActivity.class);
        } else {
            intent = new Intent(activity.getApplicationContext(), MainActivity.class);
        }

        activity.startActivity(intent);
    }
}
