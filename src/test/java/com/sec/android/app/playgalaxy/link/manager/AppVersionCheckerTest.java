package com.sec.android.app.playgalaxy.link.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sec.android.app.playgalaxy.link.TestState;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.StandInServers;

/** Job 3's rules: how versions compare, and that one answer is kept for the process while a failure is not. */
@RunWith(RobolectricTestRunner.class)
public class AppVersionCheckerTest {
  /**
   * Holds one entry per callback, in arrival order: either "failed", or the comparison, the force
   * flag and the store URL joined by spaces, such as OLDER false followed by the URL.
   */
  private final List<String> heard = new ArrayList<>();
  private final AppVersionChecker.VersionCheckListener listener = new AppVersionChecker.VersionCheckListener() {
    @Override
    public void onCheckSucceeded(AppVersionChecker.VersionComparison comparison, boolean forceUpdate, String storeUrl) {
      heard.add(comparison + " " + forceUpdate + " " + storeUrl);
    }

    @Override
    public void onCheckFailed() {
      heard.add("failed");
    }
  };

  @Before
  public void setUp() throws Exception {
    TestState.reset();
    StandInServers.start();
  }

  @After
  public void tearDown() {
    StandInServers.releaseVersion = "1.0.0";
    StandInServers.releaseStoreUrl = "";
    System.setProperty("pgl.backend.url", StandInServers.baseUrl() + "/backend/");
  }

  /**
   * Polls up to 500 times at 20 ms, about 10 s, and idles the main looper each round so callbacks
   * posted to it run. On timeout it returns quietly, and the caller's assertion fails instead.
   */
  private void check(Application app) throws InterruptedException {
    int before = heard.size();
    AppVersionChecker.checkVersion(app, listener);
    for (int i = 0; i < 500 && heard.size() == before; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  @Test
  public void comparesTheFirstThreeNumericParts() {
    // Parts compare as numbers, not text: 6 < 10 gives OLDER even though "6" sorts after "10" as a
    // string, and "1.9" against "2.0.0" is decided by the first part, 1 < 2.
    assertEquals(AppVersionChecker.VersionComparison.OLDER, AppVersionChecker.compareVersions("1.0.6", "1.0.10"));
    assertEquals(AppVersionChecker.VersionComparison.OLDER, AppVersionChecker.compareVersions("1.9", "2.0.0"));
    assertEquals(AppVersionChecker.VersionComparison.EQUAL, AppVersionChecker.compareVersions("1.0.6", "1.0.6"));
    assertEquals(AppVersionChecker.VersionComparison.NEWER, AppVersionChecker.compareVersions("1.1.0", "1.0.99"));
    assertEquals(AppVersionChecker.VersionComparison.NEWER, AppVersionChecker.compareVersions("1.0.6", "1.0.6.9"));
  }

  @Test
  public void answerIsKeptForTheProcessButAFailureIsAskedAgain() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    System.setProperty("pgl.backend.url", StandInServers.baseUrl() + "/gone/");
    check(app);
    assertEquals("failed", heard.get(0));

    System.setProperty("pgl.backend.url", StandInServers.baseUrl() + "/backend/");
    // Nulls ApiClient's static retrofit field so the next request is not made through the client
    // built while the URL pointed at /gone/.
    java.lang.reflect.Field client = com.sec.android.app.playgalaxy.link.api.ApiClient.class.getDeclaredField("retrofit");
    client.setAccessible(true);
    client.set(null, null);
    StandInServers.releaseVersion = "1.2.0";
    StandInServers.releaseStoreUrl = "https://store.example/app";
    check(app);
    assertEquals("OLDER false https://store.example/app", heard.get(1));

    // The server now reports a different version, yet the third check hears the same line as the
    // second: a kept answer is not fetched again, unlike the first failure.
    StandInServers.releaseVersion = "1.0.6";
    check(app);
    assertEquals(3, heard.size());
    assertEquals(heard.get(1), heard.get(2));
    assertTrue(AppVersionChecker.versionFetched);
    assertFalse(AppVersionChecker.forceUpdate);
  }
}
