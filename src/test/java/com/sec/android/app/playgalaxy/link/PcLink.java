package com.sec.android.app.playgalaxy.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import parsec.bindings.Parsec;
import stubs.host.NativeRecord;

/**
 * Test side of a live link to a stand-in PC of its own (hosts.tsv and games.tsv in a fresh folder):
 * connected and paired as job 10 leaves it, and what the PC recorded.
 */
public final class PcLink {
  public static final String PEER = "peer-j12";
  private final StringBuilder log = new StringBuilder();
  public final Parsec parsec;

  /** games: lines "gameid name favorite dateadded dateplayed", fields separated by tabs. */
  public PcLink(PGLApplication app, boolean pair, String... games) throws IOException {
    File dir = Files.createTempDirectory("pc").toFile();
    write(new File(dir, "hosts.tsv"), "1\t" + PEER + "\tTest PC\tonline\tplayer@example.com\tsession-j12\t1920\t1080\tpin-j12\timei-j12\t-");
    StringBuilder g = new StringBuilder();
    for (String game : games) {
      String[] f = game.split("\t");
      g.append(PEER).append('\t').append(f[0]).append('\t').append(f[1]).append("\tGenre\t").append(f[2]).append('\t')
          .append(f[3]).append('\t').append(f[4]).append("\t\n");
    }
    write(new File(dir, "games.tsv"), g.toString());
    System.setProperty("pgl.pc.hosts", new File(dir, "hosts.tsv").getPath());
    NativeRecord.parsecLog();
    parsec = app.getParsec();
    parsec.init();
    assertEquals(0, parsec.clientConnect("session-j12", PEER));
    if (pair) {
      parsec.clientSendUserData(600, "\u0001{\"DEVICENAME\":\"SM-G970\",\"IMEI\":\"imei-j12\",\"PINCODE\":\"pin-j12\"}");
      awaitLog("pin ok");
    }
    // MainActivity clears the "no live link" flag when the PC takes the PIN.
    com.sec.android.app.playgalaxy.link.util.DeviceUtils.isDisconnected = false;
  }

  private static void write(File file, String text) throws IOException {
    Files.write(file.toPath(), (text + "\n").getBytes(StandardCharsets.UTF_8));
  }

  /** All the PC recorded so far. */
  public String log() {
    log.append(NativeRecord.parsecLog());
    return log.toString();
  }

  public void awaitLog(String line) {
    await(() -> log().contains(line));
  }

  /** Runs the main looper until the condition holds (the PC answers on its own thread). */
  public static void await(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 5000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) fail("timed out");
      ShadowLooper.idleMainLooper();
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
    ShadowLooper.idleMainLooper();
  }

  public void close() {
    parsec.clientDestroy();
    System.clearProperty("pgl.pc.hosts");
  }
}
