/*
 * Robolectric tests of the splash screen: the refusal dialog on an unsupported device, the choice
 * of next screen from the stored token, account and agreement, and the update dialogs after the
 * version check. A TestScheduler replaces RxJava's computation scheduler, so the splash delay
 * passes only when a test advances it. await idles the main looper while answers come back from
 * the backend. tearDown restores the Rx plugins, the release version and priority and the backend
 * URL so one test cannot change the next. The sign-in tests use await as well.
 */
package com.sec.android.app.playgalaxy.link.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sec.android.app.playgalaxy.link.MainActivity;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.TestState;
import com.sec.android.app.playgalaxy.link.manager.AppVersionChecker;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.AccountStandIn;
import stubs.host.StandInServers;

/** Jobs 2 and 3: the launcher's device check, the routing after the version check, the update dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {
  private Application app;
  /**
   * Virtual clock for Rx computation timers; nothing timed on it fires until advanceTimeBy is
   * called.
   */
  private TestScheduler clock;

  @Before
  public void setUp() throws Exception {
    TestState.reset();
    StandInServers.start();
    System.setProperty("pgl.backend.url", StandInServers.baseUrl() + "/backend/");
    app = RuntimeEnvironment.getApplication();
    clock = new TestScheduler();
    // Set before any splash is built, so timers it puts on the computation scheduler use this
    // clock.
    RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
  }

  @After
  public void tearDown() {
    RxJavaPlugins.reset();
    // Restored after each test because the update tests change these shared server fields.
    StandInServers.releaseVersion = "1.0.0";
    StandInServers.releasePriority = "NORMAL";
    System.setProperty("pgl.backend.url", StandInServers.baseUrl() + "/backend/");
  }

  /** Runs the main looper until done holds (network answers arrive on other threads). */
  static void await(BooleanSupplier done) throws InterruptedException {
    // Up to 500 tries 20 ms apart, about 10 s, idling the main looper between checks, then fails
    // if done is still false.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  private SplashScreenActivity launch() {
    return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
  }

  private String title(Dialog dialog) {
    return ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString();
  }

  /** The next screen the splash opens, letting the Rx clock run past its delay. */
  private Intent nextScreen(SplashScreenActivity splash) throws InterruptedException {
    // Each try moves the Rx clock on 4 s and idles the looper. Once an activity is queued it is
    // taken off the queue and returned.
    await(() -> {
      clock.advanceTimeBy(4, TimeUnit.SECONDS);
      shadowOf(Looper.getMainLooper()).idle();
      return shadowOf(splash).peekNextStartedActivity() != null;
    });
    return shadowOf(splash).getNextStartedActivity();
  }

  @Test
  public void launcherRefusesThisDeviceAndDoesNothingElse() throws Exception {
    // On the test device the launcher shows the unsupported-device dialog. It still stores "en" as
    // the language, but writes no keypads.json and no Android ID.
    SplashScreenActivity splash = launch();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals(app.getString(R.string.ALL_UNSUPPORTED_DEVICE), title(dialog));
    assertEquals("en", PreferenceHelper.getObject(app, "language",
        com.sec.android.app.playgalaxy.link.model.Language.class).getCode());
    assertFalse(new File(DeviceUtils.getFilesDirPath(app), "keypads.json").exists());
    assertEquals("", PreferenceHelper.getObject(app, "device_androidid", String.class));
    // Ten seconds of Rx time plus a real pause show that nothing routes on behind the dialog; only
    // its button finishes the splash.
    clock.advanceTimeBy(10, TimeUnit.SECONDS);
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(splash).getNextStartedActivity());
    dialog.findViewById(R.id.dialog_button).performClick();
    assertTrue(splash.isFinishing());
  }

  @Test
  public void routingBranchesOnTokenAccountAndAgreement() throws Exception {
    // Without ALREADY_RUN the splash routes to the tutorial, as the update tests show; setting it
    // lets the sign-in, terms and main branches be reached.
    PreferenceHelper.putObject(app, "ALREADY_RUN", true);
    Account account = AccountStandIn.addAccount("player@example.com");
    // Signed in before, with no access token now.
    PreferenceHelper.putObject(app, "email", DeviceUtils.sha256Hex(account.name));
    SplashScreenActivity splash = launch();
    // Called directly because on this device the splash stops at the refusal dialog by itself.
    splash.routeToNextScreen();
    Intent intent = nextScreen(splash);
    // The email hash matches but there is no token, so sign-in opens as a new, cleared task.
    assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());

    // A token, but stored for another account.
    PreferenceHelper.putObject(app, "access token", "token-1");
    // A token is present but the stored hash is for another account, so the route is still
    // sign-in.
    PreferenceHelper.putObject(app, "email", DeviceUtils.sha256Hex("other@example.com"));
    splash = launch();
    splash.routeToNextScreen();
    assertEquals(SignInActivity.class.getName(), nextScreen(splash).getComponent().getClassName());

    // Token and matching hash but no agreement opens the terms. With agreement stored true, the
    // next run opens main.
    PreferenceHelper.putObject(app, "email", DeviceUtils.sha256Hex(account.name));
    splash = launch();
    splash.routeToNextScreen();
    assertEquals(TermOfUseActivity.class.getName(), nextScreen(splash).getComponent().getClassName());

    PreferenceHelper.putObject(app, "agreement", true);
    splash = launch();
    splash.routeToNextScreen();
    assertEquals(MainActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
  }

  @Test
  public void criticalUpdateEndsTheApp() throws Exception {
    // A newer release with priority critical shows the critical dialog. OK opens the store page
    // and finishes the splash, and no later route starts.
    StandInServers.releaseVersion = "1.0.7";
    StandInServers.releasePriority = "critical";
    SplashScreenActivity splash = launch();
    // The refusal dialog from launch is kept so the wait can tell when a newer dialog appears.
    Dialog refusal = ShadowDialog.getLatestDialog();
    AppVersionChecker.checkVersion(splash, new SplashVersionCheckListener(splash));
    await(() -> ShadowDialog.getLatestDialog() != refusal);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals(app.getString(R.string.UPDATE_CRITICAL_DES), title(dialog));
    dialog.findViewById(R.id.dialog_button_ok).performClick();
    Intent store = shadowOf(splash).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("samsungapps://ProductDetail/com.sec.android.app.playgalaxy.link", store.getDataString());
    assertTrue(splash.isFinishing());
    clock.advanceTimeBy(10, TimeUnit.SECONDS);
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(splash).getNextStartedActivity());
  }

  @Test
  public void normalUpdateCancelRoutesOn() throws Exception {
    // The test name below makes 1.0.6 the installed version. 1.0.10 still counts as newer, so
    // version parts are compared as numbers; as text, "1.0.10" would sort before "1.0.6".
    StandInServers.releaseVersion = "1.0.10";
    SplashScreenActivity splash = launch();
    Dialog refusal = ShadowDialog.getLatestDialog();
    AppVersionChecker.checkVersion(splash, new SplashVersionCheckListener(splash));
    await(() -> ShadowDialog.getLatestDialog() != refusal);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals(app.getString(R.string.UPDATE_NORMAL_DES), title(dialog));
    // Cancel keeps the splash open and routes on. With no first-run flag stored, the route goes to
    // the tutorial.
    dialog.findViewById(R.id.dialog_button_cancel).performClick();
    assertFalse(splash.isFinishing());
    assertEquals(TutorialActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
  }

  @Test
  public void sameVersionOrFailedCheckRoutesOnWithoutDialog() throws Exception {
    StandInServers.releaseVersion = "1.0.6";
    SplashScreenActivity splash = launch();
    Dialog refusal = ShadowDialog.getLatestDialog();
    AppVersionChecker.checkVersion(splash, new SplashVersionCheckListener(splash));
    assertEquals(TutorialActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    assertTrue(ShadowDialog.getLatestDialog() == refusal);

    // Second case: state is reset and the backend URL points at /gone/, so the version check
    // fails.
    TestState.reset();
    System.setProperty("pgl.backend.url", StandInServers.baseUrl() + "/gone/");
    StandInServers.releaseVersion = "1.0.7";
    splash = launch();
    Dialog refusal2 = ShadowDialog.getLatestDialog();
    assertNotSame(refusal, refusal2);
    // Cleared first so the wait below can tell when the failed check has set it to true.
    PreferenceHelper.putObject(app, "IS_BETA_VERSION", false);
    AppVersionChecker.checkVersion(splash, new SplashVersionCheckListener(splash));
    // the failed check routes on, but only after the splash's 4 s: nothing is started at 3 s
    await(() -> PreferenceHelper.getObject(app, "IS_BETA_VERSION", Boolean.class));
    // Three seconds is short of the splash delay, so nothing has started. nextScreen's 4 s step
    // then opens the tutorial, and no dialog is shown.
    clock.advanceTimeBy(3, TimeUnit.SECONDS);
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(splash).peekNextStartedActivity());
    assertEquals(TutorialActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    assertTrue(ShadowDialog.getLatestDialog() == refusal2);
  }
}
