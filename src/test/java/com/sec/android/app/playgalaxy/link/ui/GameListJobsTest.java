/*
 * Tests GameListActivity against PcLink, a test PC that answers game-list requests with the rows
 * it is given and logs what the app sends, such as "list 4 sort 0", a disconnect or settings. open
 * creates the PcLink first, then starts the screen with a profile naming its peer; tearDown closes
 * whichever link was opened last. The tests cover the favourites-first sorts, the sort carried by
 * the next request, empty and unanswered lists, and searching by name before opening a game.
 */
package com.sec.android.app.playgalaxy.link.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy.link.OnStreamActivity;
import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.PcLink;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.TestState;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.model.ControllerProfile;
import com.sec.android.app.playgalaxy.link.model.MediaEntry;
import com.sec.android.app.playgalaxy.link.ui.fragment.SearchGameFragment;
import com.sec.android.app.playgalaxy.link.util.RemoteLogger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 and 14: the PC's game list, sorted and searched. */
@RunWith(RobolectricTestRunner.class)
public class GameListJobsTest {
  // id, name, favorite, date added, date played
  private static final String[] GAMES = {"g1\tZeta Run\t0\t300\t100", "g2\tMid Town\t0\t200\t300", "g3\tbravo\t0\t100\t200",
      "g4\tFav Kart\t1\t50\t50"};
  private PGLApplication app;
  /**
   * Holds the link from the latest open call. open overwrites it, so a test that opens twice must
   * close the first link itself.
   */
  private PcLink pc;

  @Before
  public void setUp() {
    TestState.reset();
    RemoteLogger.setToken(null);
    app = (PGLApplication) RuntimeEnvironment.getApplication();
  }

  @After
  public void tearDown() {
    if (pc != null) pc.close();
  }

  /** Starts the list screen as the network test screen does, once the PC is linked and paired. */
  private GameListActivity open(boolean pair, String... games) throws Exception {
    // pair false gives a PC that never answers, which the time-out test relies on.
    pc = new PcLink(app, pair, games);
    Intent intent = new Intent(app, GameListActivity.class)
        .putExtra("current_pc", new ControllerProfile("Test PC", "", PcLink.PEER, "session-j12", true));
    return Robolectric.buildActivity(GameListActivity.class, intent).setup().get();
  }

  private static List<String> names(List<MediaEntry> games) {
    List<String> names = new ArrayList<>();
    for (MediaEntry game : games) names.add(game.getName());
    return names;
  }

  private static String title() {
    return ((TextView) ShadowDialog.getLatestDialog().findViewById(com.sec.android.app.playgalaxy_link.R.id.dialog_title)).getText().toString();
  }

  @Test
  public void gameListShowsFavouritesFirstSortsAndAsksWithTheSort() throws Exception {
    GameListActivity activity = open(true, GAMES);
    PcLink.await(() -> activity.findViewById(R.id.my_game_list).getVisibility() == View.VISIBLE);
    // The number after "list" follows the PC's game count: 4 here, and 0 in the test with no
    // games. Sort 0 is the default.
    assertTrue(pc.log().contains("list 4 sort 0"));
    // favourites first, then the others by date added
    assertEquals(List.of("Fav Kart", "Zeta Run", "Mid Town", "bravo"), names(activity.getGameList()));
    assertEquals(7, ((RecyclerView) activity.findViewById(R.id.my_game_list)).getAdapter().getItemCount());
    assertEquals(View.INVISIBLE, activity.findViewById(R.id.empty_state_layout).getVisibility());

    activity.findViewById(R.id.sort_button).performClick();
    activity.findViewById(R.id.sort_option_1).performClick();
    // Option 1 orders by date played, newest first: Mid Town 300, bravo 200, Zeta Run 100, still
    // behind the favourite.
    assertEquals(List.of("Fav Kart", "Mid Town", "bravo", "Zeta Run"), names(activity.getGameList()));
    // the option shows the label the sort button takes when it is chosen
    assertEquals(((TextView) activity.findViewById(R.id.sort_label)).getText().toString(),
        ((TextView) activity.findViewById(R.id.sort_1)).getText().toString());
    activity.findViewById(R.id.sort_button).performClick();
    activity.findViewById(R.id.sort_option_2).performClick();
    // Option 2 orders by name ignoring case, so bravo comes before Mid Town; plain character order
    // would put it last.
    assertEquals(List.of("Fav Kart", "bravo", "Mid Town", "Zeta Run"), names(activity.getGameList()));

    // the next request carries the chosen sort
    activity.findViewById(R.id.mygame_refresh_button).performClick();
    pc.awaitLog("list 4 sort 2");
    // Waiting for the list to fill again lets the refreshed answer arrive before tearDown closes
    // the PC.
    PcLink.await(() -> activity.getGameList().size() == 4);
  }

  @Test
  public void gameListEmptyOrUnansweredShowsEmptyViewOrTimeout() throws Exception {
    GameListActivity activity = open(true);
    PcLink.await(() -> activity.findViewById(R.id.empty_state_layout).getVisibility() == View.VISIBLE);
    assertTrue(pc.log().contains("list 0 sort 0"));
    // back leaves the list and the PC
    activity.findViewById(R.id.back_button).performClick();
    assertTrue(activity.isFinishing());
    // Leaving the screen sends the PC a disconnect for its peer.
    pc.awaitLog("disconnect " + PcLink.PEER);
    // The first link is closed here because the next open replaces pc, and tearDown would close
    // only the second link.
    pc.close();

    // a PC that does not answer: after 10 s the time-out message
    GameListActivity silent = open(false);
    // Advances the main looper 11 s, past the 10 s limit, so the time-out popup is up.
    ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
    assertEquals(LanguageManager.getLocalizedString(app, com.sec.android.app.playgalaxy_link.R.string.ALL_DISCONNECTED_TIMEOUT), title());
    assertEquals(View.VISIBLE, silent.findViewById(R.id.empty_state_layout).getVisibility());
  }

  @Test
  public void searchFiltersByNameAndOpensTheGame() throws Exception {
    GameListActivity activity = open(true, GAMES);
    PcLink.await(() -> activity.getGameList().size() == 4);
    activity.findViewById(R.id.add_button).performClick();
    ShadowLooper.idleMainLooper();
    SearchGameFragment search = (SearchGameFragment) activity.getSupportFragmentManager().findFragmentByTag("SearchGameFragment");
    EditText text = search.getView().findViewById(R.id.search_edit_text);
    RecyclerView grid = search.getView().findViewById(R.id.search_result_grid);

    // Matching ignores case: "RUN" finds only Zeta Run, and "t" finds Zeta Run, Mid Town and Fav
    // Kart but not bravo.
    text.setText("RUN");
    assertEquals(1, grid.getAdapter().getItemCount());
    assertEquals(View.VISIBLE, grid.getVisibility());
    text.setText("t");
    assertEquals(3, grid.getAdapter().getItemCount());
    text.setText("xyz");
    assertEquals(0, grid.getAdapter().getItemCount());
    assertEquals(View.VISIBLE, search.getView().findViewById(R.id.empty_layout).getVisibility());
    // Button A on the focused field clears the search (Robolectric's activity reports the focus it is given)
    text.requestFocus();
    shadowOf(activity).setCurrentFocus(text);
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
    assertEquals("", text.getText().toString());
    assertEquals(0, grid.getAdapter().getItemCount());

    text.setText("mid");
    // Position 0 of the "mid" results is Mid Town. The started stream screen gets its id, its name
    // and the list's current sort, still 0.
    search.onPositionSelected(0);
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(OnStreamActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("g2", started.getStringExtra("GAMEID"));
    assertEquals("Mid Town", started.getStringExtra("NAME"));
    assertEquals(0, started.getIntExtra("SORTTYPE", -1));
    // Opening a game also sends the PC a settings message that begins with vibration off.
    pc.awaitLog("settings {\"VIBRATION\":\"Off\"");
  }
}
