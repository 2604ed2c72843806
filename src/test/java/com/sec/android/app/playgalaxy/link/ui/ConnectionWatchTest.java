/*
 * Drives NetworkTestActivity through three ways a link can end and checks the popup each one
 * raises: the KeepAliveService watch seeing the PC go offline, a packet from the PC carrying a
 * CAUSE, and code 8 CodedValue events on EventBus. The PC list comes from a temporary hosts file
 * that the pgl.pc.hosts property points at, rewritten through MainActivityPcJobsTest.pcs to change
 * the PC's state. link puts the Parsec client into the connected state that pairing leaves, and
 * NativeRecord's parsec log shows the native calls made, such as the disconnect.
 */
package com.sec.android.app.playgalaxy.link.ui;

import static com.sec.android.app.playgalaxy.link.MainActivityPcJobsTest.await;
import static com.sec.android.app.playgalaxy.link.MainActivityPcJobsTest.dialog;
import static com.sec.android.app.playgalaxy.link.MainActivityPcJobsTest.press;
import static com.sec.android.app.playgalaxy.link.MainActivityPcJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sec.android.app.playgalaxy.link.MainActivityPcJobsTest;
import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.TestState;
import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.model.ControllerProfile;
import com.sec.android.app.playgalaxy.link.service.KeepAliveService;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.NativeRecord;

/** Job 11: the connection watch and the popups of each way the link ends, on the screen that is open. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionWatchTest {
  private static final int TITLE = com.sec.android.app.playgalaxy_link.R.id.dialog_title;
  private static final int CONTENT = com.sec.android.app.playgalaxy_link.R.id.dialog_content;
  private static final int OK = com.sec.android.app.playgalaxy_link.R.id.dialog_button;
  private PGLApplication app;
  private Path hosts;
  /**
   * Holds the pgl.pc.hosts value in force before the test, or null, so tearDown can restore it.
   */
  private String shared;

  @Before
  public void setUp() throws Exception {
    TestState.reset();
    app = (PGLApplication) RuntimeEnvironment.getApplication();
    NativeRecord.parsecLog();
    hosts = Files.createTempDirectory("pc").resolve("hosts.tsv");
    // Writes one PC row: peer id, name, state, session id and a final "-" field. The profile
    // opened below matches its name, peer and session.
    MainActivityPcJobsTest.pcs(hosts, "peer-w1,Living room PC,online,session-w,-");
    shared = System.setProperty("pgl.pc.hosts", hosts.toString());
  }

  @After
  public void tearDown() {
    // Destroys the app's Parsec client so a link made here does not carry into the next test.
    app.getParsec().destroy();
    if (shared == null) {
      System.clearProperty("pgl.pc.hosts");
    } else {
      System.setProperty("pgl.pc.hosts", shared);
    }
  }

  static NetworkTestActivity openNetworkTest() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetworkTestActivity.class)
        .putExtra("current_pc", new ControllerProfile("Living room PC", "", "peer-w1", "session-w", true));
    return Robolectric.buildActivity(NetworkTestActivity.class, intent).setup().get();
  }

  /** The link as pairing leaves it (MainActivity.startParsecConnect, then the PC's answer). */
  void link() {
    app.getParsec().init();
    assertEquals(0, app.getParsec().clientConnect("session-w", "peer-w1"));
    DeviceUtils.isDisconnected = false;
  }

  @Test
  public void aDropSeenByTheWatchShowsTheConnectionErrorAndClosesTheScreen() throws Exception {
    NetworkTestActivity screen = openNetworkTest();
    link();
    // Rewriting the row as offline is what the watch, run when the service starts, reads as a
    // drop.
    MainActivityPcJobsTest.pcs(hosts, "peer-w1,Living room PC,offline,session-w,-");
    Robolectric.buildService(KeepAliveService.class).create().startCommand(0, 1);

    await(() -> dialog() != null);
    // A drop seen by the watch shows the abort message with code 99 appended in parentheses.
    assertEquals(app.getString(R.string.ALL_ABORT_CONNECTION) + " (99)", text(dialog(), CONTENT));
    assertTrue(NativeRecord.parsecLog().contains("disconnect peer-w1"));
    assertTrue(DeviceUtils.isDisconnected);
    press(dialog(), OK);
    assertTrue(screen.isFinishing());
  }

  @Test
  public void eachCauseThePcSendsShowsItsPopupAndOkClosesTheScreen() throws Exception {
    String[][] causes = {
        {"{\"CAUSE\":\"UserDisconnect\"}", app.getString(R.string.ALL_DISCONNECT_STREAMING_ID)},
        {"{\"CAUSE\":\"AppClosed\"}", app.getString(R.string.ALL_ABORT_CONNECTION)},
        {"{\"CAUSE\":\"Replaced\",\"EXTRA\":\"Phone B\"}", app.getString(R.string.ALL_STOP_STREAM_OTHER_CONNECT_DES).replace("%s", "Phone B")}};
    for (String[] cause : causes) {
      NetworkTestActivity screen = openNetworkTest();
      link();
      byte[] json = cause[0].getBytes(StandardCharsets.UTF_8);
      // The packet is one type byte 7 followed by the UTF-8 JSON. For example,
      // {"CAUSE":"AppClosed"} is 21 bytes, so 22 are allocated and passed as the length. flip
      // moves the position back to 0 so the reader sees the whole packet.
      ByteBuffer packet = ByteBuffer.allocate(json.length + 1).put((byte) 7).put(json);
      packet.flip();
      app.getParsec().JNICallback_ParsecRecvPacket(600, packet, json.length + 1);
      await(() -> dialog() != null);

      // The JSON is passed as the failure message, so a failure names the cause whose title was
      // wrong.
      assertEquals(cause[0], cause[1], text(dialog(), TITLE));
      assertTrue(DeviceUtils.isDisconnected);
      assertTrue(NativeRecord.parsecLog().contains("disconnect peer-w1"));
      press(dialog(), OK);
      assertTrue(screen.isFinishing());
    }
  }

  @Test
  public void eachConnectionErrorCodeGetsItsMessage() {
    openNetworkTest();
    // Each pair is a code and the string shown for it. Codes 9 and -6101 share one message, and
    // the content is that message followed by the code in parentheses, such as " (-6023)".
    Object[][] codes = {{9, R.string.PGSL_ERROR_5DIGIT_ID}, {-6101, R.string.PGSL_ERROR_5DIGIT_ID},
        {-6023, R.string.PGSL_CODE_6023_ID}, {-3008, R.string.ALL_ABORT_CONNECTION}};
    for (Object[] code : codes) {
      EventBus.getDefault().post(new CodedValue<>(8, code[0]));
      assertEquals(app.getString((Integer) code[1]) + " (" + code[0] + ")", text(dialog(), CONTENT));
    }
    // Code 0 takes a different path: abort as the title, the disconnected-check text as the
    // content, and no code.
    EventBus.getDefault().post(new CodedValue<>(8, 0));
    assertEquals(app.getString(R.string.ALL_ABORT_CONNECTION), text(dialog(), TITLE));
    assertEquals(app.getString(R.string.ALL_DISCONNECTED_CHECK), text(dialog(), CONTENT));
  }
}
