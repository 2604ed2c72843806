package com.sec.android.app.playgalaxy.link.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.TestState;
import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.RemoteLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.host.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveJobsTest {
  private final List<Integer> codes = new ArrayList<>();

  @BeforeClass
  public static void servers() throws Exception {
    StandInServers.start();
  }

  @Before
  public void setUp() {
    TestState.reset();
    RemoteLogger.setToken(null);
  }

  @Subscribe
  public void onEvent(CodedValue value) {
    codes.add(value.getCode());
  }

  /** Job 35: once the token is set, a caller's line reaches the log sink, tagged by the token. */
  @Test
  public void remoteLogPostsTheCallersLine() throws Exception {
    // The token is the SHA-256 hex of the SHA-256 hex of a fixed string, and the sink is expected
    // to see only its first 8 characters.
    String token = DeviceUtils.sha256Hex(DeviceUtils.sha256Hex("player@example.com"));
    int before = StandInServers.logs.size();
    // This line is sent with no token set, so it must not reach the sink, which the exact count
    // below checks.
    RemoteLogger.sendLog("not sent before the token");
    RemoteLogger.setToken(token);
    RemoteLogger.sendLog("line from the caller");
    // Waits up to 250 × 20 ms for the first post, then 100 ms more so that a stray second post
    // would still be counted.
    for (int i = 0; i < 250 && StandInServers.logs.size() == before; i++) {
      Thread.sleep(20);
    }
    Thread.sleep(100);
    assertEquals(before + 1, StandInServers.logs.size());
    String[] log = StandInServers.logs.get(before);
    assertEquals("YOUR_LOGGLY_TOKEN", log[0]);
    assertEquals(token.substring(0, 8), log[1]);
    JsonObject body = JsonParser.parseString(log[2]).getAsJsonObject();
    assertEquals("bbaf8cf", body.get("ver").getAsString());
    assertEquals("M", body.get("type").getAsString());
    assertTrue(body.get("msg").getAsString().endsWith("line from the caller"));
  }

  /** Job 36: removing the task with a live link disconnects once; a second removal does not again. */
  @Test
  public void taskRemovalDisconnectsOnce() {
    EventBus.getDefault().register(this);
    // the app's screens hand the Parsec client to CoreNative when they are created
    PGLApplication.getInstance().getCoreNative().setParsec(PGLApplication.getInstance().getParsec());
    KeepAliveService service = Robolectric.buildService(KeepAliveService.class).create().get();
    // Marks the link live so the first removal disconnects; the count of code 7 events then shows
    // the second removal did not disconnect again.
    DeviceUtils.isDisconnected = false;
    service.onTaskRemoved(null);
    service.onTaskRemoved(null);
    assertEquals(1, codes.stream().filter(code -> code == 7).count());
    assertTrue(DeviceUtils.isDisconnected);
  }
}
