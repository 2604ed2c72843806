/*
 * Robolectric tests that drive MainActivity's PC list from scan through rename, removal, connect
 * and pairing. Each test writes host rows to a temporary file named by the pgl.pc.hosts system
 * property, may seed stored PCs, then starts the activity. Because scans, database writes and
 * connects finish on other threads, the tests poll with await while idling the main looper. setUp
 * and tearDown wrap every test with fresh servers and state, a signed-in account and ids, and
 * restore the property. Helpers read the database off the main thread, lay out the list to reach
 * row holders, and read the latest dialog and the native log text.
 */
package com.sec.android.app.playgalaxy.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy.link.manager.DatabaseHelper;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.model.ControllerProfile;
import com.sec.android.app.playgalaxy.link.room.pc.PcEntity;
import com.sec.android.app.playgalaxy.link.service.KeepAliveService;
import com.sec.android.app.playgalaxy.link.ui.NetworkTestActivity;
import com.sec.android.app.playgalaxy.link.ui.holder.PcViewHolder;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AccountStandIn;
import stubs.host.NativeRecord;
import stubs.host.StandInServers;

/** Jobs 7-10 on the main screen: find, rename, remove, connect and pair (and the replace prompt of job 11). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPcJobsTest {
  /**
   * Fills each host row's user column, and hashed twice it becomes the default pincode.
   */
  static final String EMAIL = "player@example.com";
  private PGLApplication app;
  private Path hosts;
  /**
   * Previous value of pgl.pc.hosts, kept so tearDown can put it back; null means the property was
   * unset.
   */
  private String shared;
  /**
   * log() appends each new read here, so earlier output is still there for later contains checks
   * in the same test.
   */
  private String log = "";

  @Before
  public void setUp() throws Exception {
    StandInServers.start();
    TestState.reset();
    app = (PGLApplication) RuntimeEnvironment.getApplication();
    // Read once during setup and the result dropped, so the log field only gathers what is read
    // after this point.
    NativeRecord.parsecLog();
    AccountStandIn.addAccount(EMAIL);
    PGLApplication.setUserId(app, "user-1");
    PreferenceHelper.putObject(app, "device_androidid", "device-1");
    // Each test gets its own temporary directory, and the file itself is written later by pcs.
    hosts = Files.createTempDirectory("pc").resolve("hosts.tsv");
    // setProperty returns the old value, which tearDown needs.
    shared = System.setProperty("pgl.pc.hosts", hosts.toString());
  }

  @After
  public void tearDown() {
    app.getParsec().destroy();
    // Clearing is needed because System.setProperty throws NullPointerException for a null value.
    if (shared == null) {
      System.clearProperty("pgl.pc.hosts");
    } else {
      System.setProperty("pgl.pc.hosts", shared);
    }
  }

  /**
   * Writes the PC stand-in's hosts, one per row "peer,name,status,session,holder[,pincode]"; the PIN
   * defaults to the one this account's device sends, the IMEI is this device's.
   */
  public static void pcs(Path file, String... rows) throws Exception {
    // The default PIN is the SHA-256 hex of the SHA-256 hex of EMAIL. A sixth field in a row
    // replaces it, as the "other-pin" row of the connect error test does.
    String pin = DeviceUtils.sha256Hex(DeviceUtils.sha256Hex(EMAIL));
    // The header names eleven tab-separated columns; user, width 1920, height 1080 and imei
    // device-1 are the same for every row.
    StringBuilder out = new StringBuilder("# id\tpeer_id\tname\tstatus\tuser\tsession\twidth\theight\tpincode\timei\tholder\n");
    for (int i = 0; i < rows.length; i++) {
      String[] f = rows[i].split(",");
      // Ids count from 1 by row position. Example: "peer-e1,Living room PC,online,session-e,-" as
      // the only row becomes id 1, which the connect test expects as the PC id. Each row needs at
      // least five comma fields, because f[4] is read.
      out.append(i + 1).append('\t').append(f[0]).append('\t').append(f[1]).append('\t').append(f[2])
          .append('\t').append(EMAIL).append('\t').append(f[3]).append("\t1920\t1080\t")
          .append(f.length > 5 ? f[5] : pin).append("\tdevice-1\t").append(f[4]).append('\n');
    }
    Files.write(file, out.toString().getBytes(StandardCharsets.UTF_8));
  }

  public static void await(BooleanSupplier done) throws InterruptedException {
    boolean met = false;
    // The condition is checked before each sleep and its last result is kept in met. That allows
    // up to 500 tries 20 ms apart, about ten seconds, and the looper is idled between tries so
    // posted callbacks can run.
    for (int i = 0; i < 500 && !(met = done.getAsBoolean()); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(met);
  }

  /**
   * Runs call on an RxJava io thread and blocks for its one result, so database calls stay off the
   * main thread; an error from call is rethrown here.
   */
  static <T> T offMain(Callable<T> call) {
    return Observable.fromCallable(call).subscribeOn(Schedulers.io()).blockingFirst();
  }

  List<PcEntity> rows() {
    return offMain(() -> DatabaseHelper.getInstance(app).getAllEntries());
  }

  void store(String peer, String name) {
    // Seeds a stored PC under the same user id that setUp assigns, so the scan has to merge it
    // with the hosts file.
    offMain(() -> DatabaseHelper.getInstance(app).insertEntry(new PcEntity("9", peer, name, "user-1", "session-1", true, 0)));
  }

  /**
   * Starts the main screen and waits until the scan has listed n PCs, the hosts found reachable
   * (stored PCs the server no longer lists are named gone-*), and sorted them.
   */
  MainActivity scan(int n) throws Exception {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Done only when the count matches and each gone-* peer has mode 1 while every other peer has
    // mode 0.
    await(() -> main.pcList.size() == n
        && main.pcList.stream().allMatch(p -> p.getPeerId().startsWith("gone") == (p.getMode() == 1)));
    // Five more seconds of looper time lets delayed list work run before the assertions.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    return main;
  }

  PcViewHolder row(MainActivity main, int index) {
    RecyclerView list = main.findViewById(R.id.recycler_pc);
    // Measuring and laying out at 2000 by 400 makes the RecyclerView bind holders; without it
    // findViewHolderForAdapterPosition finds nothing.
    list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 2000, 400);
    // With three or more PCs the adapter position is shifted by one. Example: index 1 in a
    // three-PC list maps to position 2.
    return (PcViewHolder) list.findViewHolderForAdapterPosition(main.pcList.size() >= 3 ? index + 1 : index);
  }

  /** What the PC stand-in recorded in this test. */
  String log() {
    // Returns the whole accumulated text and updates the field, so an assertion that passes log()
    // as its message can then read log.
    return log += NativeRecord.parsecLog();
  }

  public static Dialog dialog() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // A dismissed latest dialog yields null, which is what lets await(() -> dialog() != null) wait
    // for a new one.
    return dialog != null && dialog.isShowing() ? dialog : null;
  }

  public static String text(Dialog dialog, int id) {
    // The id must name a TextView inside the dialog, or the cast fails.
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }

  public static void press(Dialog dialog, int id) {
    dialog.findViewById(id).performClick();
    // Idling after the click lets the work it posts run before the next check.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void scanMergesTheSessionsHostsWithStoredPcsReachableFirstAndRenewsAnUnknownSession() throws Exception {
    // Two hosts share session-a, and stored peer-a2 has the same peer id as the second host, so
    // the list ends at three entries, not four.
    pcs(hosts, "peer-a1,Living room PC,online,session-a,-", "peer-a2,Study PC,online,session-a,-");
    store("gone-a9", "Old PC");
    store("peer-a2", "Den PC");
    // The stored session differs from the hosts' session-a; the first assertion shows the scan
    // replaces it.
    PreferenceHelper.putObject(app, "session_id_key", "session-expired");
    PreferenceHelper.putObject(app, "email_sessionid", DeviceUtils.sha256Hex(EMAIL));

    MainActivity main = scan(3);

    assertEquals("session-a", PreferenceHelper.getString(app, "session_id_key", null));
    // Den PC, the stored name for peer-a2, replaces the host's Study PC, and the unreachable Old
    // PC with mode 1 comes last.
    assertEquals("Den PC", main.pcList.get(0).getName());
    assertEquals("Living room PC", main.pcList.get(1).getName());
    assertEquals(0, main.pcList.get(1).getMode());
    assertEquals("Old PC", main.pcList.get(2).getName());
    assertEquals(1, main.pcList.get(2).getMode());
    assertEquals(View.VISIBLE, main.findViewById(R.id.recycler_pc).getVisibility());
  }

  @Test
  public void scanWithoutAllowedNetworkShowsTheEmptyListAndTheNoNetworkPopup() throws Exception {
    pcs(hosts, "peer-b1,Living room PC,online,session-b,-");
    // With the setting off and only a cellular network, no allowed network is left.
    PreferenceHelper.putObject(app, "netwotk_setting", false);
    mobileOnly();

    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // There is no await here, because no PCs are expected; two seconds of looper time lets the
    // popup appear.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

    assertEquals(View.VISIBLE, main.findViewById(R.id.layout_empty_pc).getVisibility());
    assertEquals(app.getString(R.string.ALL_STREAM_FAILED_OPEN_NET), text(dialog(), com.sec.android.app.playgalaxy_link.R.id.dialog_title));
    assertTrue(main.pcList.isEmpty());
  }

  /** The network policy setting: on, any connected network; off, a network with Wi-Fi transport. */
  @Test
  public void networkPolicySettingDecidesWhichNetworkCounts() {
    // Before the setting is written, a connected cellular network counts.
    mobileOnly();
    assertTrue(DeviceUtils.isNetworkAvailable(app));
    PreferenceHelper.putObject(app, "netwotk_setting", false);
    assertFalse(DeviceUtils.isNetworkAvailable(app));
    transport(NetworkCapabilities.TRANSPORT_WIFI);
    assertTrue(DeviceUtils.isNetworkAvailable(app));
  }

  /**
   * Sets both the active NetworkInfo and the capabilities, so checks through either API see a
   * connected mobile network.
   */
  private void mobileOnly() {
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    transport(NetworkCapabilities.TRANSPORT_CELLULAR);
  }

  private void transport(int type) {
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
    shadowOf(caps).addTransportType(type);
    // Capabilities are attached to the current active network, so one must already be set, as
    // mobileOnly does.
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
  }

  @Test
  public void renameTakesOnlyANewFreeNameAndStoresIt() throws Exception {
    pcs(hosts, "peer-c1,Living room PC,online,session-c,-", "peer-c2,Study PC,online,session-c,-");
    MainActivity main = scan(2);
    // The order of two reachable PCs isn't fixed here, so the index of peer-c1 is looked up.
    int index = main.pcList.get(0).getPeerId().equals("peer-c1") ? 0 : 1;
    assertEquals(View.VISIBLE, row(main, index).focusContainer.getVisibility());
    row(main, index).focusContainer.performClick();
    TextView name = main.findViewById(R.id.edit_pc_name);
    View confirm = main.findViewById(R.id.button_get_name);
    assertEquals("Living room PC", name.getText().toString());
    // Confirm stays off for the unchanged name and, below, for a blank one.
    assertFalse(confirm.isEnabled());
    name.setText("   ");
    assertFalse(confirm.isEnabled());

    name.setText("Study PC");
    confirm.performClick();
    // A name another listed PC already has is refused with a toast, and nothing is stored.
    assertEquals(app.getString(R.string.pc_exist), ShadowToast.getTextOfLatestToast());
    assertTrue(rows().isEmpty());

    name.setText("Game PC");
    confirm.performClick();
    // The write happens off the main thread, so the test polls for it.
    await(() -> rows().size() == 1);
    assertEquals("Game PC", rows().get(0).getNamePC());
    // The peer id is read back through the mac address getter.
    assertEquals("peer-c1", rows().get(0).getMacAddress());
    assertEquals("Game PC", main.pcList.get(index).getName());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals(View.VISIBLE, main.findViewById(R.id.container_main).getVisibility());
  }

  @Test
  public void removeConfirmDeletesTheUnreachablePcFromRoomAndTheList() throws Exception {
    pcs(hosts, "peer-d1,Living room PC,online,session-d,-");
    store("gone-d9", "Old PC");
    MainActivity main = scan(2);
    // Reachable PCs sort first, so the unreachable one is at index 1.
    assertEquals("Old PC", main.pcList.get(1).getName());

    // On this unreachable row the focus container opens a delete confirmation rather than the
    // rename field.
    row(main, 1).focusContainer.performClick();
    Dialog confirm = dialog();
    assertEquals(app.getString(R.string.ALL_DELETE_PC_TITLE), text(confirm, com.sec.android.app.playgalaxy_link.R.id.dialog_title));
    press(confirm, com.sec.android.app.playgalaxy_link.R.id.dialog_button_ok);

    await(() -> main.pcList.size() == 1);
    assertEquals("Living room PC", main.pcList.get(0).getName());
    assertTrue(rows().isEmpty());
  }

  @Test
  public void selectingAReachablePcConnectsPairsAndOpensTheNetworkTest() throws Exception {
    pcs(hosts, "peer-e1,Living room PC,online,session-e,-");
    MainActivity main = scan(1);
    row(main, 0).container.performClick();

    Intent next = awaitStarted(main, NetworkTestActivity.class);
    ControllerProfile pc = next.getParcelableExtra("current_pc");
    assertEquals("peer-e1", pc.getPeerId());
    // PC id "1" is the id pcs gave the first hosts row.
    assertEquals("1", pc.getPcId());
    Intent[] watch = new Intent[1];
    // The service may start after the next screen, so it gets its own poll.
    await(() -> (watch[0] = shadowOf(main).getNextStartedService()) != null);
    assertEquals(KeepAliveService.class.getName(), watch[0].getComponent().getClassName());
    assertFalse(DeviceUtils.isDisconnected);
    // log() runs first as the message argument and refreshes log, so contains sees the newest
    // output.
    assertTrue(log(), log.contains("connect peer-e1 0\n") && log.contains("pin ok"));
    await(() -> rows().size() == 1);
    assertEquals("Living room PC", rows().get(0).getNamePC());
  }

  static Intent awaitStarted(android.app.Activity activity, Class<?> screen) throws InterruptedException {
    Intent[] started = new Intent[1];
    // Each getNextStartedActivity call takes the intent off Robolectric's queue, so the value is
    // kept in the array rather than read twice.
    await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
    assertEquals(screen.getName(), started[0].getComponent().getClassName());
    return started[0];
  }

  @Test
  public void aConnectErrorShowsItsCodeAndAWrongPinIsRefused() throws Exception {
    // peer-f1 is offline and peer-f2 carries a pin other than this device's, one case per click.
    pcs(hosts, "peer-f1,Office PC,offline,session-f,-", "peer-f2,Study PC,online,session-f,-,other-pin");
    MainActivity main = scan(2);

    row(main, 0).container.performClick();
    await(() -> dialog() != null);
    // The error code follows the message in parentheses.
    assertEquals(app.getString(R.string.ALL_ABORT_CONNECTION) + " (99)", text(dialog(), com.sec.android.app.playgalaxy_link.R.id.dialog_content));
    press(dialog(), com.sec.android.app.playgalaxy_link.R.id.dialog_button);

    row(main, 1).container.performClick();
    await(() -> log().contains("pin refused"));
    // A refused pin leaves no connect in progress and the device marked disconnected, and no next
    // screen starts.
    await(() -> !main.isConnecting && DeviceUtils.isDisconnected);
    assertNull(shadowOf(main).getNextStartedActivity());
  }

  @Test
  public void aPcHeldByAnotherDeviceOffersTheReplacePromptAndPairsOnOk() throws Exception {
    // The fifth field names the device that holds the PC, here Tablet.
    pcs(hosts, "peer-g1,Study PC,online,session-g,Tablet");
    MainActivity main = scan(1);
    row(main, 0).container.performClick();

    await(() -> dialog() != null);
    // The holder's name replaces %s in the prompt text.
    assertEquals(app.getString(R.string.ALL_STOP_STREAM_OTHER_PC_DES).replace("%s", "Tablet"),
        text(dialog(), com.sec.android.app.playgalaxy_link.R.id.dialog_title));
    press(dialog(), com.sec.android.app.playgalaxy_link.R.id.dialog_button_ok);

    awaitStarted(main, NetworkTestActivity.class);
    // The newline between them shows replace and drop were recorded in that order.
    assertTrue(log(), log.contains("replace 1\ndrop Tablet"));
  }

  /** The LAN path: found PCs of this user join the list (a name in Korean filling the field); a replace request opens the prompt. */
  @Test
  public void lanDiscoveryListsThisUsersPcsAndItsReplaceRequestOpensThePrompt() throws Exception {
    pcs(hosts, "peer-h1,Living room PC,online,session-h,-");
    MainActivity main = scan(1);
    String name = "거실의 게임용 데스크톱 컴퓨터 거실의 게임용 데스크톱";
    // Each record is 289 bytes, little-endian: the name cut or zero-padded to 100 bytes, the
    // address to 16, a 4-byte int, 64 zero bytes, the user id to 64, the peer id to 32, then 9
    // zero bytes.
    ByteBuffer found = ByteBuffer.allocate(2 * 289).order(ByteOrder.LITTLE_ENDIAN);
    for (String[] f : new String[][] {{name, "user-1", "peer-h2"}, {"Neighbour PC", "user-2", "peer-h3"}}) {
      found.put(Arrays.copyOf(f[0].getBytes(StandardCharsets.UTF_8), 100)).put(Arrays.copyOf("192.168.0.7".getBytes(), 16)).putInt(8000)
          .put(new byte[64]).put(Arrays.copyOf(f[1].getBytes(), 64)).put(Arrays.copyOf(f[2].getBytes(), 32)).put(new byte[9]);
    }
    // flip sets the limit to the bytes written and the position to zero, so the callback reads
    // from the start.
    found.flip();
    JNIHandler.JNICallback_DiscoveredServerList(found, 2);
    // Only the user-1 record joins the one scanned PC, giving two; the user-2 record is left out.
    await(() -> main.pcList.size() == 2);
    // The order of the two entries isn't asserted, so peer-h2 is looked up.
    ControllerProfile lan = main.pcList.get(main.pcList.get(0).getPeerId().equals("peer-h2") ? 0 : 1);
    assertEquals(name, lan.getName());
    assertEquals("192.168.0.7", lan.getIpAddress());

    // A newline followed by JSON whose CURRENTNAME value becomes the holder's name in the prompt.
    byte[] request = "\n{\"CURRENTNAME\":\"태블릿\"}".getBytes(StandardCharsets.UTF_8);
    JNIHandler.JNICallback_RecvPacket(500, ByteBuffer.wrap(request), request.length);
    assertEquals(app.getString(R.string.ALL_STOP_STREAM_OTHER_PC_DES).replace("%s", "태블릿"),
        text(dialog(), com.sec.android.app.playgalaxy_link.R.id.dialog_title));
  }

  /** A session answer with an error status other than 401 leaves the screen up with no PCs. */
  @Test
  public void aSessionErrorStatusListsNoPcs() throws Exception {
    pcs(hosts, "peer-k1,Living room PC,online,session-k,-");
    // This backend path makes the session request fail with an error status; the old value is put
    // back in finally.
    String backend = System.setProperty("pgl.backend.url", StandInServers.baseUrl() + "/backend/gone/");
    try {
      MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
      // The server wait must end and the session log line must appear, so the failure path has run
      // before the checks.
      await(() -> !main.isWaitingServer && ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("sessionID: go here")));
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
      assertTrue(main.pcList.isEmpty());
      // No session id is stored after the failure.
      assertNull(PreferenceHelper.getString(app, "session_id_key", null));
    } finally {
      System.setProperty("pgl.backend.url", backend);
    }
  }
}
