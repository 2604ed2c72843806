/*
 * Robolectric tests of the network test screen, run on the main looper's virtual clock. The first
 * checks that after 3 s the status image is drawn but nothing has started, and that by 7 s the
 * game list has opened for the PC. The second checks that Back disconnects and that the same
 * countdown then starts nothing.
 */
package com.sec.android.app.playgalaxy.link.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sec.android.app.playgalaxy.link.TestState;
import com.sec.android.app.playgalaxy.link.model.ControllerProfile;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 12: the network test countdown, then the game list; Back leaves the link. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTestActivityTest {
  @Before
  public void setUp() {
    TestState.reset();
  }

  @Test
  public void theCountdownAnimatesThenOpensTheGameListForThePc() {
    NetworkTestActivity screen = ConnectionWatchTest.openNetworkTest();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertNotNull(screen.statusImage.getDrawable());
    assertNull(shadowOf(screen).getNextStartedActivity());

    // Four more seconds, 7 s in all, passes the countdown: the screen sends the profile under
    // current_pc to the game list and finishes.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    Intent next = shadowOf(screen).getNextStartedActivity();
    assertEquals(GameListActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("peer-w1", ((ControllerProfile) next.getParcelableExtra("current_pc")).getPeerId());
    assertTrue(screen.isFinishing());
  }

  @Test
  public void backDisconnectsAndTheCountdownOpensNothing() {
    NetworkTestActivity screen = ConnectionWatchTest.openNetworkTest();
    // Cleared first, so the check after Back shows that Back itself set the flag.
    DeviceUtils.isDisconnected = false;
    screen.onBackPressed();
    assertTrue(DeviceUtils.isDisconnected);
    assertTrue(screen.isFinishing());
    // The full 7 s run again after Back, to show the pending countdown starts nothing once the
    // screen is finishing.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
    assertNull(shadowOf(screen).getNextStartedActivity());
  }
}
