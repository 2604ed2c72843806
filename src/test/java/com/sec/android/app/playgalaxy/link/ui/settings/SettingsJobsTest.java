package com.sec.android.app.playgalaxy.link.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.TestState;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.ui.SignInActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.host.AccountStandIn;
import stubs.host.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
  private Application app;

  @BeforeClass
  public static void servers() throws Exception {
    StandInServers.start();
  }

  @Before
  public void setUp() {
    TestState.reset();
    LanguageManager.language = null;
    app = RuntimeEnvironment.getApplication();
    LanguageManager.getLanguage(app);
  }

  /** Job 26: the header shows the account; removing it in the account settings signs out. */
  @Test
  public void settingsShowsAccountAndSignsOutWhenItIsRemoved() {
    AccountStandIn.addAccount("player@example.com");
    SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    assertEquals("player@example.com", ((TextView) activity.findViewById(R.id.text_view_ssa_email)).getText().toString());
    activity.findViewById(R.id.account_button).performClick();
    ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
    assertEquals("com.samsung.android.samsungaccount.action.OPEN_SASETTINGS", AccountStandIn.answer(activity, true));
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
  }
}
