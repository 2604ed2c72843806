package com.sec.android.app.playgalaxy.link.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sec.android.app.playgalaxy.link.TestState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WakeOnLanJobsTest {
  private WakeOnLanActivity activity;

  @Before
  public void setUp() {
    TestState.reset();
    activity = Robolectric.buildActivity(WakeOnLanActivity.class).setup().get();
  }

  /** Types one character at a time, as the keyboard does. */
  private void type(String address, String... mac) {
    for (char c : address.toCharArray()) {
      activity.ipAddressInput.append(String.valueOf(c));
    }
    for (int i = 0; i < mac.length; i++) {
      for (char c : mac[i].toCharArray()) {
        activity.macFields[i].append(String.valueOf(c));
      }
    }
  }

  private String toastAfterSend() throws InterruptedException {
    activity.addButton.performClick();
    for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
      Thread.sleep(20);
      ShadowLooper.idleMainLooper();
    }
    assertTrue(activity.isFinishing());
    return ShadowToast.getTextOfLatestToast();
  }

  /** Job 34: a full address and MAC enable send; the 102-byte magic packet reaches port 9. */
  @Test
  public void sendReachesTheListenerWithTheMagicPacket() throws Exception {
    try (DatagramSocket listener = new DatagramSocket(new InetSocketAddress("127.0.0.1", 9))) {
      listener.setSoTimeout(5000);
      type("127.0.0.1", "00", "1a", "2B", "3c", "4D", "5e");
      assertTrue(activity.addButton.isEnabled());
      assertEquals("Wake-on-LAN packet sent.", toastAfterSend());

      DatagramPacket packet = new DatagramPacket(new byte[200], 200);
      listener.receive(packet);
      assertEquals(102, packet.getLength());
      byte[] expected = new byte[102];
      Arrays.fill(expected, 0, 6, (byte) 0xFF);
      for (int i = 6; i < 102; i += 6) {
        System.arraycopy(new byte[]{0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E}, 0, expected, i, 6);
      }
      assertArrayEquals(expected, Arrays.copyOf(packet.getData(), 102));
    }
  }

  /** Job 34 error path: a MAC that is not six groups sends nothing and shows the error toast. */
  @Test
  public void aBadMacShowsTheErrorToast() throws Exception {
    type("127.0.0.1", "ABCD", "11", "22", "33", "44");
    assertTrue(activity.addButton.isEnabled());
    assertEquals("Couldn't send the Wake-on-LAN packet.", toastAfterSend());
  }

  /** Rules of job 34: the fields keep out what is not an IPv4 address or a hex digit; send waits for both. */
  @Test
  public void inputIsFilteredAndSendWaitsForACompleteAddressAndMac() {
    type("192.168.300");
    assertEquals("192.168.30", activity.ipAddressInput.getText().toString());
    type(".1.");
    assertEquals("192.168.30.1", activity.ipAddressInput.getText().toString());
    activity.macFields[0].append("G");
    activity.macFields[0].append("0F");
    assertEquals("", activity.macFields[0].getText().toString());
    type("", "0F", "11", "22", "33", "44", "5");
    assertFalse(activity.addButton.isEnabled());
    activity.macFields[5].append("5");
    assertTrue(activity.addButton.isEnabled());
    activity.ipAddressInput.getText().delete(activity.ipAddressInput.length() - 1, activity.ipAddressInput.length());
    assertFalse(activity.addButton.isEnabled());
  }

  /** Rules of job 34: a non-hex MAC group or an address that cannot be resolved fails the send. */
  @Test
  public void senderRefusesNonHexMacAndUnresolvableAddress() {
    WakeOnLanActivity.MagicPacketSender sender = new WakeOnLanActivity.MagicPacketSender();
    assertFalse(sender.sendMagicPacket("00:11:22:33:44:GG", "127.0.0.1"));
    assertFalse(sender.sendMagicPacket("00:11:22:33:44:55", "[no-such-address]"));
  }

  /** The screen comes back with the keyboard flag still set and nothing focused. */
  @Test
  public void resumingWithTheKeyboardFlagAndNoFocusKeepsTheScreen() {
    ActivityController<WakeOnLanActivity> screen = Robolectric.buildActivity(WakeOnLanActivity.class).setup();
    screen.get().keyboardVisible = true;
    screen.pause().resume();
    assertFalse(screen.get().isFinishing());
  }
}
