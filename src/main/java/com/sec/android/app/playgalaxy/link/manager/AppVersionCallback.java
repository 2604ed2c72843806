/*
 * Handles the server reply to the app version request that AppVersionChecker.checkVersion sends. A
 * successful reply fills AppVersionChecker's static cache (store link, force flag, comparison
 * result and fetched flag) and then passes those values to the listener. An HTTP error, a thrown
 * exception or a network failure calls onCheckFailed instead and leaves the cache marked
 * unfetched, so the next check goes to the server again.
 */
package com.sec.android.app.playgalaxy.link.manager;

import android.content.Context;
import android.text.TextUtils;

import com.sec.android.app.playgalaxy.link.data.response.ModelNames;
import com.sec.android.app.playgalaxy.link.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the caller's context, which is used only to read the installed version name, and a
 * listener that may be null.
 */
final class AppVersionCallback implements Callback<ModelNames> {
    final AppVersionChecker.VersionCheckListener listener;
    final Context context;

    AppVersionCallback(Context context, AppVersionChecker.VersionCheckListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<ModelNames> call, Response<ModelNames> response) {
        // Any exception thrown in this block, including one from a null body on a successful
        // response, is reported as onCheckFailed.
        try {
            if (response.isSuccessful()) {
                String appVersion = AppVersionChecker.getVersionName(context);

                // Parse server app versions
                String version = response.body().getVersion();
                String updatePriority = response.body().getPriority();
                String updateUrl = response.body().getStoreUrl();

                // An empty link keeps the previous value, which starts as the default store link.
                if (!TextUtils.isEmpty(updateUrl)) {
                    AppVersionChecker.storeUrl = updateUrl;
                }
                // Only CRITICAL, in any letter case, turns forcing on. This callback never turns
                // the flag off, so it stays set once seen.
                if (!TextUtils.isEmpty(updatePriority) && "CRITICAL".equalsIgnoreCase(updatePriority)) {
                    AppVersionChecker.forceUpdate = true;
                }

                AppVersionChecker.comparison = AppVersionChecker.compareVersions(appVersion, version);
                // Set once the body is read, so a failed read asks the server again next time.
                AppVersionChecker.versionFetched = true;

                Logger.logDebug("App version check: get app version rest api succeeded");

                if (listener != null) {
                    listener.onCheckSucceeded(AppVersionChecker.comparison, AppVersionChecker.forceUpdate,
                            AppVersionChecker.storeUrl);
                }
            }
            else {
                Logger.logDebug("App version check: get app version rest api failed: " + response.message());

                if (listener != null) {
                    listener.onCheckFailed();
                }
            }
        }
        catch (Exception e) {
            Logger.logDebug("App version check exception has occured:");
            e.printStackTrace();

            if (listener != null) {
                listener.onCheckFailed();
            }
        }
    }

    @Override
    public void onFailure(Call<ModelNames> call, Throwable t) {
        Logger.logErrorWithStack("onFailure", t);

        if (listener != null) {
            listener.onCheckFailed();
        }
    }
}
