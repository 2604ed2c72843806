/*
 * Resets by reflection the static singletons and flags the app keeps between tests, so a test
 * calling reset sees the state of a fresh process start. Singletons are set to null, so each is
 * created again on next use, and plain static flags are assigned directly. A failed field lookup
 * or write is wrapped in an IllegalStateException naming the class and field, so a renamed field
 * fails the test at once.
 */
package com.sec.android.app.playgalaxy.link;

import com.sec.android.app.playgalaxy.link.api.ApiClient;
import com.sec.android.app.playgalaxy.link.api.logging.LogApiClient;
import com.sec.android.app.playgalaxy.link.api.parsec.ParsecRestApi;
import com.sec.android.app.playgalaxy.link.manager.AppVersionChecker;
import com.sec.android.app.playgalaxy.link.manager.DatabaseHelper;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.room.PlayLinkDatabase;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.RemoteLogger;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new application but keeps the app's static singletons: a test calls
 * {@link #reset()} first so that they are created again, as at a process start.
 */
public final class TestState {
  private TestState() {}

  public static void reset() {
    clear(PreferenceHelper.class, "pref");
    clear(DatabaseHelper.class, "instance");
    clear(PlayLinkDatabase.class, "instance");
    clear(ApiClient.class, "instance");
    clear(ApiClient.class, "retrofit");
    clear(ParsecRestApi.class, "retrofit");
    clear(LogApiClient.class, "retrofit");
    clear(EventBus.class, "defaultInstance");
    clear(RemoteLogger.class, "token");
    // Disconnected is the start value; PcLink sets it to false once pairing is done.
    DeviceUtils.isDisconnected = true;
    DeviceUtils.gameSortType = 0;
    DeviceUtils.networkQualityPopupShown = false;
    // Null language so the language manager picks it again.
    LanguageManager.language = null;
    // The app version check is cached once per process.
    set(AppVersionChecker.class, "versionFetched", false);
    set(AppVersionChecker.class, "forceUpdate", false);
    set(AppVersionChecker.class, "comparison", AppVersionChecker.VersionComparison.EQUAL);
    set(AppVersionChecker.class, "storeUrl", "samsungapps://ProductDetail/com.sec.android.app.playgalaxy.link");
  }

  private static void clear(Class<?> type, String name) {
    set(type, name, null);
  }

  /**
   * Works only on static fields, since the value is written with a null receiver.
   */
  private static void set(Class<?> type, String name, Object value) {
    try {
      Field field = type.getDeclaredField(name);
      field.setAccessible(true);
      field.set(null, value);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(type.getName() + "." + name, e);
    }
  }
}
