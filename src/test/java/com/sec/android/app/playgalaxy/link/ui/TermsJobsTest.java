/*
 * Robolectric tests of the terms screen in its beta and regular forms, and of its detail screen.
 * launch stores IS_BETA_VERSION before the activity is built, and that flag picks the form.
 * LanguageManager.language picks which asset text is shown. Accepting stores agreement true and
 * opens MainActivity. The beta accept also stores ALREADY_RUN true; the regular accept leaves it
 * false.
 */
package com.sec.android.app.playgalaxy.link.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sec.android.app.playgalaxy.link.MainActivity;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.TestState;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.model.Language;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: the terms screens (beta text and accept, the checkbox rule, the detail text). */
@RunWith(RobolectricTestRunner.class)
public class TermsJobsTest {
  private Application app;

  @Before
  public void setUp() {
    TestState.reset();
    app = RuntimeEnvironment.getApplication();
  }

  /**
   * Reads the whole asset as UTF-8 so the text on screen can be compared with the file exactly.
   */
  private String asset(String name) throws Exception {
    try (InputStream in = app.getAssets().open(name)) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  private TermOfUseActivity launch(boolean beta) {
    PreferenceHelper.putObject(app, "IS_BETA_VERSION", beta);
    return Robolectric.buildActivity(TermOfUseActivity.class, new Intent(app, TermOfUseActivity.class)).setup().get();
  }

  @Test
  public void betaShowsTheTermsOfTheLanguageAndAcceptingOpensMain() throws Exception {
    LanguageManager.language = new Language("English", "en");
    TermOfUseActivity terms = launch(true);
    // English shows TERMSOFSERVICE.txt and Korean shows TERMSOFSERVICE_ko.txt.
    assertEquals(asset("TERMSOFSERVICE.txt"), ((TextView) terms.findViewById(R.id.agree_text_2)).getText().toString());

    LanguageManager.language = new Language("Korean", "ko");
    terms = launch(true);
    assertEquals(asset("TERMSOFSERVICE_ko.txt"), ((TextView) terms.findViewById(R.id.agree_text_2)).getText().toString());
    // In the beta form, clicking this view accepts the terms.
    terms.findViewById(R.id.DisagreeBottomSheet).performClick();
    assertTrue(PreferenceHelper.getObject(app, "agreement", Boolean.class));
    assertTrue(PreferenceHelper.getObject(app, "ALREADY_RUN", Boolean.class));
    assertEquals(MainActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
    assertTrue(terms.isFinishing());
  }

  @Test
  public void acceptActsOnlyWhenBothRequiredBoxesAreTicked() {
    TermOfUseActivity terms = launch(false);
    CheckBox all = terms.findViewById(R.id.check_all_temp);
    CheckBox term = terms.findViewById(R.id.agree_term);
    CheckBox select = terms.findViewById(R.id.agree_term_select);
    // Ticking only the first required box leaves "all" unticked. The accept click then does
    // nothing: no screen opens and agreement stays false.
    terms.findViewById(R.id.agree_term_layout).performClick();
    terms.findViewById(R.id.agree_without_op).performClick();
    assertFalse(all.isChecked());
    assertNull(shadowOf(terms).getNextStartedActivity());
    assertFalse(PreferenceHelper.getObject(app, "agreement", Boolean.class));

    // Ticking the second required box through its text ticks "all" as well.
    terms.findViewById(R.id.agree_term_select_text).performClick();
    assertTrue(all.isChecked());
    // Unticking one required box unticks "all" and keeps the other.
    term.setChecked(false);
    assertFalse(all.isChecked());
    assertTrue(select.isChecked());
    // "All" ticks both; unticking it clears both.
    terms.findViewById(R.id.agreeAllLayout).performClick();
    assertTrue(term.isChecked() && select.isChecked());
    // With both boxes ticked, clicking agree_text clears both.
    terms.findViewById(R.id.agree_text).performClick();
    assertFalse(term.isChecked() || select.isChecked());

    // With both boxes ticked the accept stores agreement, but in this regular form ALREADY_RUN
    // stays false.
    terms.findViewById(R.id.agreeAllLayout).performClick();
    terms.findViewById(R.id.agree_without_op).performClick();
    assertTrue(PreferenceHelper.getObject(app, "agreement", Boolean.class));
    assertFalse(PreferenceHelper.getObject(app, "ALREADY_RUN", Boolean.class));
    assertEquals(MainActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void detailScreenShowsTheTermsText() throws Exception {
    LanguageManager.language = new Language("English", "en");
    TermOfUseActivity terms = launch(false);
    // agree_with_op opens the detail screen. Its intent is replayed to build
    // TermOfUseDetailActivity, whose title is the optional-consent string.
    terms.findViewById(R.id.agree_with_op).performClick();
    Intent detail = shadowOf(terms).getNextStartedActivity();
    assertEquals(TermOfUseDetailActivity.class.getName(), detail.getComponent().getClassName());
    TermOfUseDetailActivity screen = Robolectric.buildActivity(TermOfUseDetailActivity.class, detail).setup().get();
    String body = ((TextView) screen.findViewById(R.id.termOfUseDetailData)).getText().toString();
    assertTrue(body.startsWith("Terms of service"));
    assertTrue(body.contains("1. Use of the app"));
    assertEquals(app.getString(R.string.personalinfo_optional_consent),
        ((TextView) screen.findViewById(R.id.termOfUseDetailTitle)).getText().toString());
    screen.findViewById(R.id.closeTermOfUseDetailButton).performClick();
    assertTrue(screen.isFinishing());
  }
}
