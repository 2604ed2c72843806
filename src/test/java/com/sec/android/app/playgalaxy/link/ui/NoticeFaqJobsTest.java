package com.sec.android.app.playgalaxy.link.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sec.android.app.playgalaxy.link.MainActivity;
import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.TestState;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.ui.fragment.GuidelineFragment;
import com.sec.android.app.playgalaxy.link.ui.settings.AskForSupportSettingsActivity;
import com.sec.android.app.playgalaxy.link.ui.settings.FAQActivity;
import com.sec.android.app.playgalaxy.link.ui.settings.LegalInformationActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.host.AccountStandIn;
import stubs.host.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp-port")
public class NoticeFaqJobsTest {
  /**
   * Refreshed before each test; it is the context for every PreferenceHelper read and write.
   */
  private Application app;

  @BeforeClass
  public static void servers() throws Exception {
    // Started once for the whole class, not per test, so all tests share one set of server data.
    StandInServers.start();
  }

  @Before
  public void setUp() {
    TestState.reset();
    app = RuntimeEnvironment.getApplication();
  }

  /**
   * Tries up to 500 times, 20 ms apart (about 10 s), idling the main looper after each sleep so
   * posted network callbacks run, then fails the test if done is still false.
   */
  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      ShadowLooper.idleMainLooper();
    }
    assertTrue(done.getAsBoolean());
  }

  /**
   * Gives 20 ms of looper time for a layout pass first. A position not yet laid out returns a null
   * holder, which makes this throw.
   */
  private static View row(RecyclerView list, int position) {
    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private static String text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  /** Job 31: the language's notices, 20 a page, load-more to the end, opened ones stored as read. */
  @Test
  @SuppressWarnings("unchecked")
  public void noticesPageInAndStoreWhatWasRead() throws Exception {
    // These 22 English notices from January 2023 and the three defaults make 25 rows. The Korean
    // row is left out for an English device, and Old 1, the oldest, ends last at position 24.
    List<String[]> older = new ArrayList<>();
    for (int i = 1; i <= 22; i++) {
      older.add(new String[]{"USA", "en", "t-" + i, String.format("2023-01-%02d 10:00:00", i), "Old " + i, "Body " + i});
    }
    older.add(new String[]{"KOR", "ko", "k-1", "2025-01-01 10:00:00", "Korean", "Korean only"});
    StandInServers.notices.addAll(older);
    try {
      // Marks n-102 as read, so only the first row, stored below as n-103, shows the new icon.
      PreferenceHelper.putObject(app, "notice", "[\"n-102\"]");
      NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
      RecyclerView list = activity.findViewById(R.id.notice_list);
      // The first page holds 20 rows.
      waitFor(() -> list.getAdapter().getItemCount() >= 20);
      View first = row(list, 0);
      assertEquals("Streaming quality", text(first, R.id.notice_item_title));
      assertEquals("5/20/24", text(first, R.id.notice_item_date));
      assertEquals(View.VISIBLE, first.findViewById(R.id.notice_new_icon).getVisibility());
      assertEquals(View.GONE, row(list, 1).findViewById(R.id.notice_new_icon).getVisibility());

      // load-more: page 2 holds the last 5; a further page is asked for only once the list is scrolled to its end
      waitFor(() -> activity.pageIndex >= 2 && activity.offset < 20);
      RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
      // Polls in 100 ms looper steps until all 25 rows are in and position 24 has a view type
      // other than 0.
      waitFor(() -> {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return adapter.getItemCount() == 25 && adapter.getItemViewType(24) != 0;
      });
      // Three more seconds with no scrolling must not request a third page, so pageIndex stays 2.
      ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
      assertEquals(2, activity.pageIndex);
      // Scrolling to the last row is what raises pageIndex to 3.
      list.scrollToPosition(24);
      waitFor(() -> activity.pageIndex == 3);
      // Binds position 24 into a new holder directly, so the check does not depend on that row
      // being laid out on screen.
      RecyclerView.ViewHolder last = adapter.createViewHolder(list, adapter.getItemViewType(24));
      adapter.bindViewHolder(last, 24);
      assertEquals("Old 1", text(last.itemView, R.id.notice_item_title));

      first = row(list, 0);
      // The click expands the row and hides its new icon at once. The read id is checked only
      // after Back has stored it.
      first.performClick();
      assertEquals(View.VISIBLE, first.findViewById(R.id.layout_notice_item_bottom).getVisibility());
      assertEquals(View.GONE, first.findViewById(R.id.notice_new_icon).getVisibility());
      activity.findViewById(R.id.notice_back_button).performClick();
      assertTrue(activity.isFinishing());
      // The opened id goes after the one already stored. Because notices are still unopened, "read
      // all notice" is stored false.
      assertEquals("[\"n-102\",\"n-103\"]", PreferenceHelper.getString(app, "notice", ""));
      assertFalse(PreferenceHelper.getBoolean(app, "read all notice", true));
    } finally {
      StandInServers.notices.removeAll(older);
    }
  }

  /** Rules of job 31: once every notice is opened all are read, the main screen's badge goes and none shows as new again. */
  @Test
  public void openingEveryNoticeMarksAllReadAndClearsTheBadge() throws Exception {
    AccountStandIn.addAccount("player@example.com");
    PreferenceHelper.putObject(app, "first_main", false);
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    View badge = main.get().findViewById(R.id.image_noti_badge);
    assertEquals(View.VISIBLE, badge.getVisibility());
    // Paused and stopped, not destroyed, so the same badge view can be checked again after
    // restart.
    main.pause().stop();

    NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
    RecyclerView list = activity.findViewById(R.id.notice_list);
    waitFor(() -> list.getAdapter().getItemCount() == 3);
    // Opens each of the three default notices once. After Back, "read all notice" is stored true.
    for (int i = 0; i < 3; i++) {
      row(list, i).performClick();
    }
    activity.findViewById(R.id.notice_back_button).performClick();
    assertTrue(PreferenceHelper.getBoolean(app, "read all notice", false));
    main.restart().resume();
    // After restart and resume the badge is INVISIBLE, not GONE.
    assertEquals(View.INVISIBLE, badge.getVisibility());

    // A new NoticeActivity shows no new icons, so the read state outlives the activity that stored
    // it.
    NoticeActivity again = Robolectric.buildActivity(NoticeActivity.class).setup().get();
    RecyclerView list2 = again.findViewById(R.id.notice_list);
    waitFor(() -> list2.getAdapter().getItemCount() == 3);
    for (int i = 0; i < 3; i++) {
      assertEquals(View.GONE, row(list2, i).findViewById(R.id.notice_new_icon).getVisibility());
    }
  }

  /** Job 32: the backend's FAQs, newest first, as rows that expand to their answer (the first page of 23). */
  @Test
  public void faqShowsTheBackendsQuestionsAsExpandableRows() throws Exception {
    // The FAQ request uses an access token, so one is registered on the server for the account and
    // stored in the app.
    StandInServers.accessTokens.put("faq-token", "player@example.com");
    PGLApplication.setAccessToken(app, "faq-token");
    List<String[]> older = new ArrayList<>();
    for (int i = 1; i <= 20; i++) {
      older.add(new String[]{"Older question " + i, "Answer " + i});
    }
    // These go at the front of the server list, yet the default question still heads the screen
    // because rows come newest first. The 20 added plus the defaults make 23, and the first page
    // shows 20.
    StandInServers.faqs.addAll(0, older);
    FAQActivity activity;
    try {
      activity = Robolectric.buildActivity(FAQActivity.class).setup().get();
      waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 20);
    } finally {
      // The extra rows are removed once loading ends or fails, before any assertion below.
      StandInServers.faqs.removeAll(older);
    }
    RecyclerView list = activity.findViewById(R.id.recyclerview);
    View first = row(list, 0);
    assertEquals("Why does streaming stutter?", text(first, R.id.item_title));
    assertTrue(first.findViewById(R.id.item_title).isShown());
    assertFalse(first.findViewById(R.id.item_detail_text).isShown());
    // The icon toggles the answer: the first click shows it and the second hides it. row() is
    // fetched again each time because the row may be rebound.
    first.findViewById(R.id.item_icon).performClick();
    View expanded = row(list, 0);
    assertTrue(expanded.findViewById(R.id.item_detail_text).isShown());
    assertTrue(text(expanded, R.id.item_detail_text).startsWith("Use a 5 GHz Wi-Fi network"));
    expanded.findViewById(R.id.item_icon).performClick();
    assertFalse(row(list, 0).findViewById(R.id.item_detail_text).isShown());
  }

  /** Job 33: the support tabs and rows, the legal header, the premium guideline overlay. */
  @Test
  public void supportLegalAndPremiumScreensShowWhatTheyFill() {
    AskForSupportSettingsActivity support = Robolectric.buildActivity(AskForSupportSettingsActivity.class).setup().get();
    TabLayout tabs = support.findViewById(R.id.tabs);
    assertEquals(2, tabs.getTabCount());
    assertEquals("Request history", tabs.getTabAt(0).getText().toString());
    assertEquals("New Request", tabs.getTabAt(1).getText().toString());
    // The history list is filled within 20 ms of looper time and then holds 7 rows.
    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    RecyclerView requests = support.findViewById(R.id.request_list);
    assertEquals(7, requests.getAdapter().getItemCount());
    support.findViewById(R.id.close_button).performClick();
    assertTrue(support.isFinishing());

    LegalInformationActivity legal = Robolectric.buildActivity(LegalInformationActivity.class).setup().get();
    assertEquals("Legal information", text(legal.findViewById(R.id.legal_header_layout), R.id.textView));
    legal.findViewById(R.id.back_btn).performClick();
    assertTrue(legal.isFinishing());

    PremiumGuidelineActivity premium = Robolectric.buildActivity(PremiumGuidelineActivity.class).setup().get();
    // Showing the guideline puts a GuidelineFragment in the container. The first Back only hides
    // the container and keeps the screen open; the second Back finishes it.
    premium.findViewById(R.id.tv_show_guideline).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(View.VISIBLE, premium.findViewById(R.id.guideline_container).getVisibility());
    assertTrue(premium.getSupportFragmentManager().findFragmentById(R.id.guideline_container) instanceof GuidelineFragment);
    premium.onBackPressed();
    assertEquals(View.GONE, premium.findViewById(R.id.guideline_container).getVisibility());
    assertFalse(premium.isFinishing());
    premium.onBackPressed();
    assertTrue(premium.isFinishing());
  }
}
