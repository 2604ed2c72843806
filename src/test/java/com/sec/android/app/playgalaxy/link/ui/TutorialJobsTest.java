/*
 * Robolectric test of the tutorial pager. Moving among its three pages lights the matching
 * indicator and shows the sign-in link only on the last page. Clicking that link opens sign-in,
 * finishes the tutorial and disables the link. The main looper is idled after each page change so
 * the change callbacks run before the checks.
 */
package com.sec.android.app.playgalaxy.link.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.TestState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 4: three pages whose indicators follow the pager; the last page's link opens sign-in. */
@RunWith(RobolectricTestRunner.class)
public class TutorialJobsTest {
  @Before
  public void setUp() {
    TestState.reset();
  }

  /**
   * Maps each indicator's drawable resource to on, off or ? and joins them in page order; for
   * example, page 1 of 0–2 gives "off on off".
   */
  private String indicators(TutorialActivity tutorial) {
    StringBuilder out = new StringBuilder();
    for (int id : new int[] {R.id.balloon_page, R.id.point_page, R.id.footprint_page}) {
      int res = shadowOf(((ImageView) tutorial.findViewById(id)).getDrawable()).getCreatedFromResId();
      out.append(res == R.drawable.indicator_on ? "on " : res == R.drawable.indicator_off ? "off " : "? ");
    }
    return out.toString().trim();
  }

  @Test
  public void pagesMoveTheIndicatorsAndTheLastPageOpensSignIn() {
    Intent start = new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class);
    TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, start).setup().get();
    ViewPager pager = tutorial.findViewById(R.id.view_pager);
    View signIn = tutorial.findViewById(R.id.routerTv2);
    assertEquals(3, pager.getAdapter().getCount());
    assertEquals("on off off", indicators(tutorial));
    assertEquals(View.GONE, signIn.getVisibility());

    pager.setCurrentItem(1);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("off on off", indicators(tutorial));
    assertEquals(View.GONE, signIn.getVisibility());

    pager.setCurrentItem(2);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("off off on", indicators(tutorial));
    assertEquals(View.VISIBLE, signIn.getVisibility());
    // The last page also sets the background to the third tutorial image.
    assertEquals(R.drawable.bg_tutorial_03,
        shadowOf(tutorial.findViewById(R.id.background_show).getBackground()).getCreatedFromResId());

    // Going back to page 0 hides the link again.
    pager.setCurrentItem(0);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("on off off", indicators(tutorial));
    assertEquals(View.GONE, signIn.getVisibility());

    pager.setCurrentItem(2);
    shadowOf(Looper.getMainLooper()).idle();
    signIn.performClick();
    assertEquals(SignInActivity.class.getName(),
        shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    assertTrue(tutorial.isFinishing());
    assertTrue(!signIn.isEnabled());
  }
}
