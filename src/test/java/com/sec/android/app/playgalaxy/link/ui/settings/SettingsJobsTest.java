/*
 * Robolectric tests walk the settings screens: the main settings, the detailed settings rows, the
 * language chooser, About with its update check and licence pages, and the account information
 * screen. StandInServers start once for the class; before each test the state is reset, the
 * language loaded and an account added, and the release fields the servers answer with are saved
 * so tearDown can restore them after tests that change them. Tests click views, idle the main
 * looper, read started intents from the activity's shadow queues and check stored values through
 * PreferenceHelper.
 */
package com.sec.android.app.playgalaxy.link.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.TestState;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.ui.LanguageChooseActivity;
import com.sec.android.app.playgalaxy.link.ui.SignInActivity;
import com.sec.android.app.playgalaxy.link.ui.SubAboutActivity;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.host.AccountStandIn;
import stubs.host.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
  /**
   * Added as the account in setUp; the settings and account information screens must show it.
   */
  private static final String EMAIL = "player@example.com";
  private Application app;
  private String release;
  private String storeUrl;

  @BeforeClass
  public static void servers() throws Exception {
    // Started once before any test of the class, so every test talks to the same servers.
    StandInServers.start();
  }

  @Before
  public void setUp() {
    TestState.reset();
    app = RuntimeEnvironment.getApplication();
    // Called before any screen opens so that the language is in place; the first test expects
    // English.
    LanguageManager.getLanguage(app);
    AccountStandIn.addAccount(EMAIL);
    // Kept so tearDown can restore them, because the About tests assign these static fields.
    release = StandInServers.releaseVersion;
    storeUrl = StandInServers.releaseStoreUrl;
  }

  @After
  public void tearDown() {
    StandInServers.releaseVersion = release;
    StandInServers.releaseStoreUrl = storeUrl;
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private static void click(Activity activity, int id) {
    activity.findViewById(id).performClick();
    try {
      Thread.sleep(500); // the debounce of these screens reads the wall clock
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
    // past the screens' 500 ms click debounce and their delayed actions
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
  }

  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    // Polls up to 500 times at 20 ms, about ten seconds, idling the main looper each round so that
    // results posted from background work reach the views; the final assertion fails the test if
    // the condition never held.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      ShadowLooper.idleMainLooper();
    }
    assertTrue(done.getAsBoolean());
  }

  private static String started(Activity activity) {
    // Each call takes the next intent off the shadow's queue of started activities, so reads must
    // follow the order of the clicks.
    return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
  }

  /** Job 26: the account's e-mail, the detail/language/About rows, sign-out by removing the account. */
  @Test
  public void settingsOpensItsScreensAndSignsOutWhenTheAccountIsRemoved() {
    SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    assertEquals(EMAIL, text(activity, R.id.text_view_ssa_email));
    assertEquals("English", text(activity, R.id.language_setting_tv));
    click(activity, R.id.detail_setting_button);
    assertEquals(DetailedSettingsActivity.class.getName(), started(activity));
    click(activity, R.id.button_about);
    assertEquals(AboutPGLActivity.class.getName(), started(activity));
    click(activity, R.id.language_button);
    ShadowActivity.IntentForResult language = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(10, language.requestCode);
    assertEquals(LanguageChooseActivity.class.getName(), language.intent.getComponent().getClassName());
    // A start for result is also recorded as a plain start; draining it here lets the next started
    // call read the next intent.
    shadowOf(activity).getNextStartedActivity();

    // AccountStandIn.answer returns the action the screen asked for; the screen must then open
    // SignInActivity, finish and store an empty access token, which the default "x" tells apart
    // from a missing key.
    click(activity, R.id.account_button);
    assertEquals("com.samsung.android.samsungaccount.action.OPEN_SASETTINGS", AccountStandIn.answer(activity, true));
    assertEquals(SignInActivity.class.getName(), started(activity));
    assertTrue(activity.isFinishing());
    assertEquals("", PreferenceHelper.getString(app, "access token", "x"));
  }

  /** Job 27: rows cycle by arrow, row click and d-pad; Back saves every preference; stop hands the JSON on. */
  @Test
  public void detailedSettingsCycleSaveAndHandTheSettingsOn() throws Exception {
    ActivityController<DetailedSettingsActivity> controller = Robolectric.buildActivity(DetailedSettingsActivity.class).setup();
    DetailedSettingsActivity activity = controller.get();
    // The defaults before any change: network Quality and retention 15 min.
    assertEquals("Quality", text(activity, R.id.network_value));
    assertEquals("15 min", text(activity, R.id.retention_value));

    // Each row is moved a different way: vibration by its next arrow, retention by a click on its
    // row, streaming and data by their previous arrows, and render by a d-pad right while it has
    // focus.
    activity.findViewById(R.id.vibration_next).performClick();
    activity.findViewById(R.id.layout_setting_retention).performClick();
    activity.findViewById(R.id.streaming_prev).performClick();
    activity.findViewById(R.id.data_prev).performClick();
    View render = activity.findViewById(R.id.render_rtl);
    assertTrue(render.requestFocus());
    // Sets the current focus on the shadow as well, so that getCurrentFocus returns the render row
    // when the d-pad key arrives.
    shadowOf(activity).setCurrentFocus(render);
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
    assertEquals("On", text(activity, R.id.vibration_value));
    assertEquals("30 min", text(activity, R.id.retention_value));
    assertEquals("Quality", text(activity, R.id.streaming_value));
    assertEquals("50 Mbits", text(activity, R.id.data_transfer_value));
    assertEquals("HD", text(activity, R.id.render_value));

    // switching the network option off asks first; OK switches it
    activity.findViewById(R.id.network_next).performClick();
    assertEquals("Quality", text(activity, R.id.network_value));
    ShadowDialog.getLatestDialog().findViewById(com.sec.android.app.playgalaxy_link.R.id.dialog_button_ok).performClick();
    assertEquals("Performance", text(activity, R.id.network_value));

    // Back saves all rows at once: the network row stored as false matches Performance, and
    // retention and bit rate are stored as the numbers 30 and 50.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertFalse(PreferenceHelper.getBoolean(app, "netwotk_setting", true));
    assertTrue(PreferenceHelper.getBoolean(app, "vibration_setting", false));
    assertTrue(PreferenceHelper.getBoolean(app, "sound_setting", false));
    assertEquals(30, PreferenceHelper.getInt(app, "bg_retention_setting", 0));
    assertEquals("Quality", PreferenceHelper.getString(app, "streaming_setting", ""));
    assertEquals("HD", PreferenceHelper.getString(app, "render_setting", ""));
    assertEquals(50, PreferenceHelper.getInt(app, "data_transfer_setting", 0));
    assertTrue(PreferenceHelper.getBoolean(app, "streaming_btn_setting", false));
    assertTrue(PreferenceHelper.getBoolean(app, "streaming_virtual_keypad", false));
    assertFalse(PreferenceHelper.getBoolean(app, "pointer_movement", true));

    // Pausing and stopping fills PGLApplication's private settingsJson, read here by reflection;
    // vibration and resolution are compared through toString.
    controller.pause().stop();
    Field field = PGLApplication.class.getDeclaredField("settingsJson");
    field.setAccessible(true);
    JSONObject json = (JSONObject) field.get(PGLApplication.getInstance());
    assertEquals("On", json.get("VIBRATION").toString());
    assertEquals(30, json.getInt("BGRETENTIONTIME"));
    assertEquals("Quality", json.getString("STREAMOPTION"));
    assertEquals("HD", json.get("RESOLUTION").toString());
    assertEquals(50, json.getInt("BITRATE"));
  }

  /** Rules of job 27: each row wraps at both ends, and a declined network confirmation keeps the option on. */
  @Test
  public void rowsWrapAtBothEndsAndDecliningKeepsTheNetworkOn() {
    // Seeds the last options so the next arrows wrap: UHD goes to FHD and 60 to 15 min, while the
    // streaming and sound previous arrows wrap the other way to Quality and Off.
    PreferenceHelper.putObject(app, "render_setting", "UHD");
    PreferenceHelper.putObject(app, "bg_retention_setting", 60);
    DetailedSettingsActivity activity = Robolectric.buildActivity(DetailedSettingsActivity.class).setup().get();
    activity.findViewById(R.id.render_next).performClick();
    activity.findViewById(R.id.retention_next).performClick();
    activity.findViewById(R.id.streaming_prev).performClick();
    activity.findViewById(R.id.sound_prev).performClick();
    assertEquals("FHD", text(activity, R.id.render_value));
    assertEquals("15 min", text(activity, R.id.retention_value));
    assertEquals("Quality", text(activity, R.id.streaming_value));
    assertEquals("Off", text(activity, R.id.sound_value));

    // The previous arrow on network asks as well; cancel keeps Quality, so the option stays on.
    activity.findViewById(R.id.network_prev).performClick();
    ShadowDialog.getLatestDialog().findViewById(com.sec.android.app.playgalaxy_link.R.id.dialog_button_cancel).performClick();
    assertEquals("Quality", text(activity, R.id.network_value));
  }

  /** Rules of job 27: a stored option the list no longer has falls back to the first; changes after coming back are saved too. */
  @Test
  public void anUnknownStoredOptionFallsBackAndChangesAfterComingBackAreSaved() {
    // Leistung is not among the options, so the first one, Performance, is shown and then written
    // back when the screen stops.
    PreferenceHelper.putObject(app, "streaming_setting", "Leistung");
    ActivityController<DetailedSettingsActivity> controller = Robolectric.buildActivity(DetailedSettingsActivity.class).setup();
    assertEquals("Performance", text(controller.get(), R.id.streaming_value));
    controller.pause().stop();
    assertEquals("Performance", PreferenceHelper.getString(app, "streaming_setting", ""));

    // After restart and resume, a change still reaches the preferences when Back is pressed.
    controller.restart().resume();
    controller.get().findViewById(R.id.vibration_next).performClick();
    controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(PreferenceHelper.getBoolean(app, "vibration_setting", false));
  }

  /** Job 28: a pick stores the language and relocalises; the caller gets the code and reloads. */
  @Test
  public void choosingALanguageStoresItAndTheCallerReloads() {
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    // Opens the chooser for result and drains the duplicate plain start, as in the first test.
    click(settings, R.id.language_button);
    ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
    shadowOf(settings).getNextStartedActivity();

    // The chooser is built from the request intent; idling lets the list lay out its rows before
    // position 1 is looked up.
    LanguageChooseActivity chooser = Robolectric.buildActivity(LanguageChooseActivity.class, request.intent).setup().get();
    RecyclerView list = chooser.findViewById(R.id.activity_base_language_list);
    ShadowLooper.idleMainLooper();
    // Row 1 holds Korean: the click alone must store the code ko and the index 1 and relocalise
    // the chooser's resources, before confirm is pressed.
    list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_choice_item_container).performClick();
    assertEquals("ko", LanguageManager.getLanguage(app).getCode());
    assertEquals(1, PreferenceHelper.getInt(app, "current language", 0));
    assertEquals("ko", chooser.getResources().getConfiguration().getLocales().get(0).getLanguage());
    // Confirm finishes with RESULT_OK and puts the code under the Index extra.
    chooser.findViewById(R.id.confirm_button).performClick();
    assertTrue(chooser.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
    Intent result = shadowOf(chooser).getResultIntent();
    assertEquals("ko", result.getStringExtra("Index"));

    // Handing the result back makes settings finish and start itself again; the reloaded screen is
    // built from that intent and checked for Korean texts.
    shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, result);
    assertTrue(settings.isFinishing());
    Intent reload = shadowOf(settings).getNextStartedActivity();
    assertEquals(SettingsActivity.class.getName(), reload.getComponent().getClassName());
    // the reloaded screen shows the app's own texts and its layout's rows in Korean
    SettingsActivity reloaded = Robolectric.buildActivity(SettingsActivity.class, reload).setup().get();
    assertEquals("설정", text(reloaded, R.id.textView));
    View row = ((ViewGroup) reloaded.findViewById(R.id.detail_setting_button)).getChildAt(0);
    assertEquals("스트리밍 설정", ((TextView) row).getText().toString());
  }

  /** Job 29: version, update link from the backend, licence texts and the help e-mail. */
  @Test
  public void aboutShowsTheUpdateLinkLicencesAndHelpMail() throws Exception {
    // The servers report a newer release with a store link; the installed version is shown as it
    // is, and the status is polled until the update text arrives.
    StandInServers.releaseVersion = "1.0.7";
    StandInServers.releaseStoreUrl = "samsungapps://ProductDetail/update";
    AboutPGLActivity about = Robolectric.buildActivity(AboutPGLActivity.class).setup().get();
    assertEquals("1.0.6.1111bbaf", text(about, R.id.tv_pgl_version));
    waitFor(() -> "Update available".equals(text(about, R.id.tv_pgl_status)));
    assertEquals(View.VISIBLE, about.findViewById(R.id.ll_pgl_status).getVisibility());
    // Clicking the status row opens the store link through ACTION_VIEW.
    click(about, R.id.ll_pgl_status);
    Intent store = shadowOf(about).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("samsungapps://ProductDetail/update", store.getDataString());

    // The licence row opens SubAboutActivity; its body must equal the terms read by DeviceUtils
    // and not be empty, so two empty texts cannot pass.
    click(about, R.id.ll_license_agreement);
    SubAboutActivity terms = Robolectric.buildActivity(SubAboutActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
    assertEquals(DeviceUtils.readTermsOfService(app), terms.bodyView.getText().toString());
    assertFalse(terms.bodyView.getText().toString().isEmpty());
    // The open-source row shows OPENSOURCELICENSE.txt as read from the assets.
    click(about, R.id.ll_open_source_license);
    SubAboutActivity licences = Robolectric.buildActivity(SubAboutActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
    assertEquals(DeviceUtils.readAssetText(app, "OPENSOURCELICENSE.txt"), licences.bodyView.getText().toString());

    // Help opens a chooser wrapping an ACTION_SENDTO mail whose scheme-specific part is the help
    // address, with a subject set.
    click(about, R.id.tv_pgl_help);
    Intent chooser = shadowOf(about).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("help@support.example", mail.getData().getSchemeSpecificPart());
    assertNotNull(mail.getStringExtra(Intent.EXTRA_SUBJECT));
  }

  /** Job 29 error path: the backend has no release to answer with, so the failure text shows. */
  @Test
  public void aboutShowsTheFailureTextWhenTheCheckFails() throws Exception {
    // An empty release version leaves the servers nothing to answer with, so the failure text is
    // polled for, shown, and the update row stays gone.
    StandInServers.releaseVersion = "";
    AboutPGLActivity about = Robolectric.buildActivity(AboutPGLActivity.class).setup().get();
    waitFor(() -> "Couldn't check for updates".equals(text(about, R.id.tv_pgl_status)));
    assertTrue(about.findViewById(R.id.tv_pgl_status).isShown());
    assertEquals(View.GONE, about.findViewById(R.id.ll_pgl_status).getVisibility());
  }

  /** Job 30: the account, the beta card opens the plan list, its close button returns. */
  @Test
  public void accountInformationOpensAndClosesThePlanList() {
    // The beta flag makes the screen show the plan card and hide the normal info block.
    PreferenceHelper.putObject(app, "IS_BETA_VERSION", true);
    AccountInformationActivity activity = Robolectric.buildActivity(AccountInformationActivity.class).setup().get();
    assertEquals(EMAIL, text(activity, R.id.email_text));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_card).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.ll_info_normal).getVisibility());

    // The card adds the PlanListPopup fragment and shows its frame; the close button removes it
    // once the looper idles and hides the frame again.
    click(activity, R.id.cv_card);
    assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PlanListPopup"));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.frameLayout).getVisibility());
    activity.findViewById(R.id.btn_conditional).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("PlanListPopup"));
    assertEquals(View.GONE, activity.findViewById(R.id.frameLayout).getVisibility());
  }
}
