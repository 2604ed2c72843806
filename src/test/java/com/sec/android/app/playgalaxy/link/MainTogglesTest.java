/*
 * Drives the main screen with an account added and both radios switched on, then checks two
 * things. Tapping the Wi-Fi and Bluetooth toggles flips each radio, and each toggle swaps its icon
 * once the matching system broadcast is delivered. The controller button shows a count of the one
 * registered gamepad. setUp starts the servers and resets the app's static state before reading
 * the application, so earlier tests leave nothing behind. A second test covers the airplane-mode
 * path of the Wi-Fi toggle.
 */
package com.sec.android.app.playgalaxy.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.AccountStandIn;
import stubs.host.StandInServers;

/** Job 25: the main screen's Wi-Fi and Bluetooth toggles and the controller count. */
@RunWith(RobolectricTestRunner.class)
public class MainTogglesTest {
  private PGLApplication app;
  private WifiManager wifi;
  private BluetoothAdapter bluetooth;

  @Before
  public void setUp() throws Exception {
    StandInServers.start();
    // Reset runs before the application is read, so the singletons an earlier test left are built
    // again.
    TestState.reset();
    app = (PGLApplication) RuntimeEnvironment.getApplication();
    AccountStandIn.addAccount("player@example.com");
    wifi = app.getSystemService(WifiManager.class);
    // Both radios start on, so the first click of each toggle is the turn-off case the test checks
    // first.
    wifi.setWifiEnabled(true);
    bluetooth = BluetoothAdapter.getDefaultAdapter();
    bluetooth.enable();
  }

  /**
   * The toggle is a ViewGroup whose child at index 0 is the icon. Robolectric's drawable shadow
   * remembers the resource id the drawable came from, so moving the icon to another index breaks
   * this lookup.
   */
  private static int icon(MainActivity main, int toggle) {
    ImageView image = (ImageView) ((ViewGroup) main.findViewById(toggle)).getChildAt(0);
    return shadowOf(image.getDrawable()).getCreatedFromResId();
  }

  /** The system's broadcast after a radio changed state. */
  private void systemSays(String action) {
    app.sendBroadcast(new Intent(action));
    // Idling three seconds of looper time lets the receiver run, along with any delayed UI update
    // it posts, before the icon is read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
  }

  @Test
  public void radiosToggleWithTheirIconsAndTheControllerButtonCounts() throws Exception {
    // The gamepad is registered before the activity is built, so the first screen already shows
    // the controller button with a count of 1.
    shadowOf(app.getSystemService(InputManager.class)).addInputDevice(new InputDevice.Builder().setId(5).setName("Pad")
        .setDescriptor("pad-5").setSources(InputDevice.SOURCE_GAMEPAD).build());
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(View.VISIBLE, main.findViewById(R.id.button_controllers).getVisibility());
    assertEquals("1", ((TextView) main.findViewById(R.id.text_controller)).getText().toString());

    main.findViewById(R.id.main_wifi_toggle).performClick();
    // Polls up to 200 times 10 ms, about two seconds, for the radio to turn off. The loop
    // tolerates the change arriving after the click returns, and the assertion below reports it if
    // it never does.
    for (int i = 0; i < 200 && wifi.isWifiEnabled(); i++) Thread.sleep(10);
    assertFalse(wifi.isWifiEnabled());
    // The icon follows the state broadcast, not the click, so the test sends that action itself
    // before reading the icon.
    systemSays(WifiManager.WIFI_STATE_CHANGED_ACTION);
    assertEquals(R.drawable.ic_wifi_off, icon(main, R.id.main_wifi_toggle));
    main.findViewById(R.id.main_wifi_toggle).performClick();
    for (int i = 0; i < 200 && !wifi.isWifiEnabled(); i++) Thread.sleep(10);
    systemSays(WifiManager.WIFI_STATE_CHANGED_ACTION);
    assertEquals(R.drawable.ic_wifi_on, icon(main, R.id.main_wifi_toggle));

    main.findViewById(R.id.main_bluetooth_toggle).performClick();
    // Unlike Wi-Fi, the Bluetooth state is asserted straight after the click with no wait.
    assertFalse(bluetooth.isEnabled());
    systemSays(BluetoothAdapter.ACTION_STATE_CHANGED);
    assertEquals(R.drawable.ic_ble_off, icon(main, R.id.main_bluetooth_toggle));
    main.findViewById(R.id.main_bluetooth_toggle).performClick();
    systemSays(BluetoothAdapter.ACTION_STATE_CHANGED);
    assertEquals(R.drawable.ic_ble_on, icon(main, R.id.main_bluetooth_toggle));
  }

  /** In airplane mode the Wi-Fi toggle opens the wireless settings instead. */
  @Test
  public void airplaneModeOpensWirelessSettings() throws Exception {
    // Airplane mode is stored in system settings before the activity is created.
    Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    main.findViewById(R.id.main_wifi_toggle).performClick();
    Intent next = null;
    // Polls about two seconds for the activity the click starts; next holds the first Intent
    // found.
    for (int i = 0; i < 200 && (next = shadowOf(app).getNextStartedActivity()) == null; i++) Thread.sleep(10);
    assertEquals(Settings.ACTION_WIRELESS_SETTINGS, next.getAction());
    // Wi-Fi stays on because in this mode the click only opened the settings screen.
    assertTrue(wifi.isWifiEnabled());
  }
}
