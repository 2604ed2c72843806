/*
 * Compares the installed app version with the version the server publishes, and opens the store
 * page for updating. The first checkVersion call sends an asynchronous request, and its
 * AppVersionCallback fills the static cache fields. Once a reply has been read, later calls answer
 * from that cache at once, on the caller's thread, without a network call.
 */
package com.sec.android.app.playgalaxy.link.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.sec.android.app.playgalaxy.link.api.ApiClient;
import com.sec.android.app.playgalaxy.link.api.ApiInterface;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

public class AppVersionChecker {
  public enum VersionComparison {
    OLDER,
    EQUAL,
    NEWER
  }

  /**
   * Shared with AppVersionCallback. It stays false until a reply body has been read, so every
   * check before then goes to the server.
   */
  static boolean versionFetched;
  static VersionComparison comparison = VersionComparison.EQUAL;
  static boolean forceUpdate;
  /**
   * Default store link. It is replaced only when the server sends a non-empty link.
   */
  static String storeUrl = "samsungapps://ProductDetail/com.sec.android.app.playgalaxy.link";

  public interface VersionCheckListener {
    void onCheckSucceeded(VersionComparison comparison, boolean forceUpdate,
                          String storeUrl);

    void onCheckFailed();
  }

  public static String getVersionName(Context context) {
    try {
      PackageManager packageManager = context.getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
      return packageInfo.versionName;
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // Reached when the package info cannot be read, so the comparison then uses 0.0.0.
    return "0.0.0";
  }

  public static void checkVersion(Context context, VersionCheckListener listener) {
    if (versionFetched) {
      if (listener != null) {
        listener.onCheckSucceeded(comparison, forceUpdate, storeUrl);
      }
    }
    else {
      // Get app version from server
      ApiClient.getInstance()
          .createService(ApiInterface.class)
          .getAppVersion("ANDROID")
          .enqueue(new AppVersionCallback(context, listener));
    }
  }

  /**
   * An empty or null link falls back to the default store page. The intent is started from the
   * given context as is.
   */
  public static void openStoreUrl(Context context, String updateStoreUrl) {
    Intent appStore;
    if (TextUtils.isEmpty(updateStoreUrl)) {
      Logger.logDebug("Invalid update URL");
      appStore = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/com.sec.android.app.playgalaxy.link"));
    } else {
      appStore = new Intent(Intent.ACTION_VIEW, Uri.parse(updateStoreUrl));
    }

    context.startActivity(appStore);
  }

  static VersionComparison compareVersions(String appVersion, String serverVersion) {
    VersionComparison result = VersionComparison.EQUAL;
    // Identical strings return EQUAL without calling DeviceUtils. Otherwise a DeviceUtils result
    // of zero or more maps to NEWER and a negative result maps to OLDER, so EQUAL never comes from
    // DeviceUtils itself.
    if (!appVersion.equals(serverVersion)) {
      boolean serverVersionIsNewer = (DeviceUtils.compareVersions(appVersion, serverVersion) >= 0);
      result = (serverVersionIsNewer ? VersionComparison.NEWER : VersionComparison.OLDER);
    }

    Logger.logDebug("App version check: " + appVersion + " is " + result.toString() + " compared to " + serverVersion);
    return result;
  }
}
