/*
 * Exercises the stream screen against a PC link. setUp writes the default keypads by calling the
 * splash screen's private setup method, then opens a PcLink that is connected, paired and lists
 * one game; tearDown closes it. Each test starts OnStreamActivity with the extras the game list
 * sends and waits in the PC log for the open request. Most tests also wait for the PC display
 * width, then drive touch, keys, menus, settings, lifecycle events or PC messages. Results are
 * read from the PC's recorded log, the views, stored preferences and Robolectric's dialog and
 * looper shadows. Calling pc.log() drains what the PC recorded into one growing log, which later
 * checks search with contains, endsWith or a substring past a saved length.
 */
package com.sec.android.app.playgalaxy.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.input.InputManager;
import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.manager.LayoutFileStore;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.model.KeypadButton;
import com.sec.android.app.playgalaxy.link.model.ScaledLayout;
import com.sec.android.app.playgalaxy.link.room.PlayLinkDatabase;
import com.sec.android.app.playgalaxy.link.room.pc.Keymap;
import com.sec.android.app.playgalaxy.link.ui.SplashScreenActivity;
import com.sec.android.app.playgalaxy.link.ui.fragment.StreamingMenuFragment;
import com.sec.android.app.playgalaxy.link.ui.fragment.keypad.StreamingKeypadFragment;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.RemoteLogger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 15 to 20: opening a game, input, the stream menu, in-stream settings, housekeeping, keypad. */
@RunWith(RobolectricTestRunner.class)
public class OnStreamJobsTest {
  private PGLApplication app;
  private PcLink pc;
  /**
   * Kept so tests can pause, resume or destroy the activity that stream() built.
   */
  private ActivityController<OnStreamActivity> controller;

  @Before
  public void setUp() throws Exception {
    TestState.reset();
    RemoteLogger.setToken(null);
    app = (PGLApplication) RuntimeEnvironment.getApplication();
    // The splash writes the default keypads (its device gate stops it on this host).
    Method setup = SplashScreenActivity.class.getDeclaredMethod("setupVirtualKeypad");
    setup.setAccessible(true);
    // The activity is only built, not created, and the private method is called on it directly.
    setup.invoke(Robolectric.buildActivity(SplashScreenActivity.class).get());
    // One game with id g1, named Zeta Run, favourite field 0 and the two date fields 300 and 100.
    // Pairing is on, so the PIN exchange completes before any test runs.
    pc = new PcLink(app, true, "g1\tZeta Run\t0\t300\t100");
  }

  @After
  public void tearDown() {
    pc.close();
  }

  /** Starts the stream screen with the Intent GameListActivity.startStreaming sends. */
  private OnStreamActivity stream(String gameId) {
    // These extras are the ones the game list sends: game id, display name and a sort type of 0.
    Intent intent = new Intent(app, OnStreamActivity.class).putExtra("GAMEID", gameId).putExtra("NAME", "Zeta Run")
        .putExtra("SORTTYPE", 0);
    controller = Robolectric.buildActivity(OnStreamActivity.class, intent).setup();
    // The trailing space keeps "open g1 " from matching a longer id such as g10, since the open
    // result follows the id.
    pc.awaitLog("open " + gameId + " ");
    return controller.get();
  }

  private OnStreamActivity streaming() {
    OnStreamActivity activity = stream("g1");
    // 1920 is the width in the host record PcLink writes, so once this holds the activity has
    // received the PC display.
    PcLink.await(() -> activity.pcWidth == 1920);
    return activity;
  }

  /**
   * Registers the device with the shadow InputManager so the activity can find it by id. The
   * descriptor is the name plus "-descriptor", which is how the saved keymap finds
   * "Pad-descriptor".
   */
  private static InputDevice device(int id, String name, int sources, int keyboardType) {
    InputDevice device = new InputDevice.Builder().setId(id).setName(name).setSources(sources)
        .setKeyboardType(keyboardType).setDescriptor(name + "-descriptor").build();
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputManager.class)).addInputDevice(device);
    return device;
  }

  /**
   * Builds a one-pointer event carrying a single axis value for the given device and source.
   * Generic-motion handlers then see a joystick move, a mouse wheel or a relative mouse move.
   */
  private static MotionEvent motion(int action, int deviceId, int source, int axis, float value) {
    MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
    properties.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
    MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
    coords.setAxisValue(axis, value);
    return MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[] {properties},
        new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, deviceId, 0, source, 0);
  }

  private static KeyEvent key(int action, int code, int deviceId, int source) {
    return new KeyEvent(0, 0, action, code, 0, 0, deviceId, 0, 0, source);
  }

  /** A message from the PC, delivered as the native client delivers it: on a thread of its own. */
  private void fromPc(int type, String json) throws InterruptedException {
    // The message type travels as the first character, followed by the JSON. Types 12 and 13 are
    // below 128, so each encodes as one UTF-8 byte and the length matches the byte count.
    byte[] data = (((char) type) + json).getBytes(StandardCharsets.UTF_8);
    // 600 is the same value PcLink passes to clientSendUserData.
    Thread thread = new Thread(() -> pc.parsec.JNICallback_ParsecRecvPacket(600, ByteBuffer.wrap(data), data.length));
    thread.start();
    thread.join();
    // The thread is joined before the looper is idled, so anything the callback posted to the UI
    // thread runs before the test checks.
    ShadowLooper.idleMainLooper();
  }

  private static String dialogTitle() {
    // The dialog title id comes from the playgalaxy_link R class, not this package's R.
    return ((TextView) ShadowDialog.getLatestDialog().findViewById(com.sec.android.app.playgalaxy_link.R.id.dialog_title))
        .getText().toString();
  }

  /** The menu takes no click within 100 ms (wall clock) of the last one. */
  private static void afterClickPause() throws InterruptedException {
    // The sleep covers the wall-clock guard, and idling moves Robolectric's clock by the same span
    // so posted work also runs. 120 ms leaves 20 ms slack over the 100 ms.
    Thread.sleep(120);
    ShadowLooper.idleMainLooper(120, TimeUnit.MILLISECONDS);
  }

  private String text(int id) {
    return LanguageManager.getLocalizedString(app, id);
  }

  @Test
  public void openingAGameStartsTheStreamWithThePcDisplay() throws Exception {
    OnStreamActivity activity = streaming();
    // Result 1 on the open line is the started case; the other test sees 2 and -1.
    assertTrue(pc.log().contains("open g1 1"));
    assertEquals(1080, activity.pcHeight);
    assertTrue(pc.log().contains("audio 1"));
    // the renderer hands the surface size to the client and draws its frames
    Field renderer = GLSurfaceView.class.getDeclaredField("mRenderer");
    renderer.setAccessible(true);
    GLSurfaceView.Renderer r = (GLSurfaceView.Renderer) renderer.get(activity.surface);
    // With no GL thread here, the test calls the renderer's callbacks itself, and null GL
    // arguments are enough to reach the client.
    r.onSurfaceChanged(null, 1280, 720);
    r.onDrawFrame(null);
    assertTrue(pc.log().contains("dimensions 1280 720"));
    // no controller: the selected on-screen keypad comes up
    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_virtual_keypad) instanceof StreamingKeypadFragment);
  }

  @Test
  public void openResultsOtherThanStartedShowTheirMessage() {
    // g9 is not in the PC's game list. The PC answers result 2, and the screen shows the
    // not-existing message without taking the display size or adding the keypad.
    OnStreamActivity unknown = stream("g9");
    PcLink.await(() -> ShadowDialog.getLatestDialog() != null);
    assertTrue(pc.log().contains("open g9 2"));
    assertEquals(text(R.string.ALL_APP_NOT_EXISTED), dialogTitle());
    assertEquals(0, unknown.pcWidth);
    assertEquals(null, unknown.getSupportFragmentManager().findFragmentById(R.id.fragment_virtual_keypad));
    // The first screen is destroyed before the second one is started, so only one activity is
    // live.
    controller.destroy();

    // Reset so the await below waits for the new dialog rather than the one already shown.
    ShadowDialog.reset();
    // An empty id is answered with result -1 and the disconnected-check message; the log line has
    // two spaces because the id is empty.
    stream("");
    PcLink.await(() -> ShadowDialog.getLatestDialog() != null);
    assertTrue(pc.log().contains("open  -1"));
    assertEquals(text(R.string.ALL_DISCONNECTED_CHECK), dialogTitle());
  }

  @Test
  public void inputReachesThePcAsParsecCodes() throws Exception {
    int keyboard = device(11, "Keyboard", InputDevice.SOURCE_KEYBOARD, InputDevice.KEYBOARD_TYPE_ALPHABETIC).getId();
    int mouse = device(12, "Mouse", InputDevice.SOURCE_MOUSE, InputDevice.KEYBOARD_TYPE_NONE).getId();
    int pad = device(13, "Pad", InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK, InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC).getId();
    // the pad's saved mapping: its B button plays A
    Thread insert = new Thread(() -> PlayLinkDatabase.getInstance(app).keymapDao().insertAll(List.of(new Keymap("Pad-descriptor", "Pad", 1, 0, 0, KeyEvent.KEYCODE_BUTTON_B))));
    // The row is inserted on another thread, which is joined before streaming, so the mapping is
    // stored when the activity loads it.
    insert.start();
    insert.join();
    OnStreamActivity activity = streaming();
    // keyMappers is private. The wait ends when it holds one entry, which here can only be the
    // pad's mapping.
    Field mappers = OnStreamActivity.class.getDeclaredField("keyMappers");
    mappers.setAccessible(true);
    PcLink.await(() -> {
      try {
        return ((android.util.SparseArray<?>) mappers.get(activity)).size() == 1;
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    });
    // Drains the setup traffic; the check at the end still searches the whole log for one
    // contiguous run of lines.
    pc.log();

    // touch on the stream: absolute mouse move and left button
    activity.surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
    activity.surface.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 200, 0));
    // keyboard: A down and up; mute has no Parsec code and is dropped
    activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, keyboard, InputDevice.SOURCE_KEYBOARD));
    activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_MUTE, keyboard, InputDevice.SOURCE_KEYBOARD));
    activity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, keyboard, InputDevice.SOURCE_KEYBOARD));
    // mouse: wheel and the back button as right button
    activity.dispatchGenericMotionEvent(motion(MotionEvent.ACTION_SCROLL, mouse, InputDevice.SOURCE_MOUSE, MotionEvent.AXIS_VSCROLL, 1));
    // A back key from the mouse source becomes a press of mouse button 3.
    activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, mouse, InputDevice.SOURCE_MOUSE));
    // relative mouse (captured pointer): motion scaled to the PC display
    activity.mobileWidth = 960;
    activity.mobileHeight = 540;
    activity.onCapturedPointer(activity.surface, motion(MotionEvent.ACTION_MOVE, mouse, InputDevice.SOURCE_MOUSE_RELATIVE, MotionEvent.AXIS_X, 48));
    // controller: B through the saved mapping, then the left stick half right
    activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B, pad, InputDevice.SOURCE_GAMEPAD));
    activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_Y, pad, InputDevice.SOURCE_GAMEPAD));
    // Half deflection becomes 16383, that is 0.5 times 32767 with the fraction dropped.
    activity.dispatchGenericMotionEvent(motion(MotionEvent.ACTION_MOVE, pad, InputDevice.SOURCE_JOYSTICK, MotionEvent.AXIS_X, 0.5f));

    String log = pc.log();
    // One contains over the joined lines also checks their order: touch, keyboard, wheel, mouse
    // button, relative move, then pad.
    assertTrue(log, log.contains("mouse_motion 0 100 200\nmouse_button 1 1\nmouse_motion 0 100 200\nmouse_button 1 0\n"
        + "keyboard 4 0 1\nkeyboard 4 0 0\nmouse_wheel 0 1\nmouse_button 3 1\nmouse_motion 1 96 0\n"
        + "gamepad_button 1 0 1\ngamepad_button 1 3 1\ngamepad_axis 1 0 16383\n"));
  }

  @Test
  public void streamMenuSendsEscTypesTextAndLeaves() throws Exception {
    OnStreamActivity activity = streaming();
    // The toolbar back button opens the menu fragment tagged "streaming menu".
    activity.findViewById(R.id.tb_back_streaming).performClick();
    ShadowLooper.idleMainLooper();
    StreamingMenuFragment menu = (StreamingMenuFragment) activity.getSupportFragmentManager().findFragmentByTag("streaming menu");
    pc.log();
    menu.getView().findViewById(R.id.game_menu_esc_item).performClick();
    // Esc is sent as a press and then a release of code 41.
    assertTrue(pc.log().endsWith("keyboard 41 0 1\nkeyboard 41 0 0\n"));

    // typing with the soft keyboard open: the key goes to the PC and shows in the input line
    int keyboard = device(21, "Keyboard", InputDevice.SOURCE_KEYBOARD, InputDevice.KEYBOARD_TYPE_ALPHABETIC).getId();
    // Waits out the menu's click guard after the Esc click, so the keypad button is not ignored.
    afterClickPause();
    menu.getView().findViewById(R.id.keypad_button).performClick();
    // the soft keyboard opens: the window's visible frame (here the display) shrinks to half and is laid out again
    View decor = activity.getWindow().getDecorView();
    shadowOf(org.robolectric.shadows.ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight() / 2);
    // Dispatching global layout by hand makes the menu's listener see the smaller frame and set
    // its keyboard-shown flag.
    decor.getViewTreeObserver().dispatchOnGlobalLayout();
    assertTrue(menu.isKeyboardShown());
    activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_H, keyboard, InputDevice.SOURCE_KEYBOARD));
    activity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_H, keyboard, InputDevice.SOURCE_KEYBOARD));
    // H reaches the PC as code 11, and the typed letter also appears in the menu's input line.
    assertTrue(pc.log().endsWith("keyboard 11 0 1\nkeyboard 11 0 0\n"));
    assertEquals("h", ((TextView) menu.getView().findViewById(R.id.keypad_input_edit_text)).getText().toString());

    // leave: the confirm popup's OK closes the game on the PC and ends the stream screen
    afterClickPause();
    menu.getView().findViewById(R.id.game_menu_exit_item).performClick();
    // OK on the confirm dialog closes g1 on the PC and finishes the activity.
    ShadowDialog.getLatestDialog().findViewById(com.sec.android.app.playgalaxy_link.R.id.dialog_button_ok).performClick();
    pc.awaitLog("close g1");
    assertTrue(activity.isFinishing());
  }

  @Test
  public void inStreamSettingsAreStoredAndSentToThePc() {
    OnStreamActivity activity = streaming();
    activity.findViewById(R.id.tb_back_streaming).performClick();
    // 200 ms of looper time lets the opened menu settle before its settings item is clicked.
    ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    activity.findViewById(R.id.game_menu_setting_item).performClick();
    ShadowLooper.idleMainLooper();
    // One press of each next button takes retention to 30 and sound to off, as read back below.
    activity.findViewById(R.id.bg_retention_next_btn).performClick();
    activity.findViewById(R.id.sound_next_btn).performClick();
    pc.log();
    // Closing the panel is the step after which the preferences and the PC message are checked.
    activity.findViewById(R.id.close_btn).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(30, PreferenceHelper.getInt(app, "bg_retention_setting", 0));
    assertFalse(PreferenceHelper.getBoolean(app, "sound_setting", true));
    pc.awaitLog("settings {\"BGRETENTIONTIME\":30}");
    assertTrue(pc.log().contains("audio 0"));
  }

  @Test
  public void backgroundRetentionClosesTheStreamAfterTheStoredMinutes() {
    // 30 minutes is stored before the stream starts, so the activity reads it when created.
    PreferenceHelper.putObject(app, "bg_retention_setting", 30);
    OnStreamActivity activity = streaming();
    // Pausing logs audio 0 on the PC.
    controller.pause();
    assertTrue(pc.log().contains("audio 0"));
    // 20 of the 30 minutes pass while paused, then resume logs audio 1.
    ShadowLooper.idleMainLooper(20, TimeUnit.MINUTES);
    controller.resume();
    assertTrue(pc.log().contains("audio 1"));
    // resuming cancelled the timer: a second short pause does not add up
    controller.pause();
    // 29 minutes after the second pause the screen is still up. One more minute reaches 30, so it
    // finishes, disconnects the peer and sets the disconnected flag.
    ShadowLooper.idleMainLooper(29, TimeUnit.MINUTES);
    assertFalse(activity.isFinishing());
    ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
    assertTrue(activity.isFinishing());
    pc.awaitLog("disconnect " + PcLink.PEER);
    assertTrue(DeviceUtils.isDisconnected);
  }

  @Test
  public void aNewAppStartClosesARetainedStream() {
    OnStreamActivity activity = streaming();
    controller.pause();
    // A CodedValue of 27 posted on the default bus while the stream is paused makes the activity
    // finish and disconnect the peer.
    org.greenrobot.eventbus.EventBus.getDefault().post(new com.sec.android.app.playgalaxy.link.model.CodedValue<>(27));
    PcLink.await(activity::isFinishing);
    pc.awaitLog("disconnect " + PcLink.PEER);
  }

  @Test
  public void vibrationFollowsTheSettingAndBadNetworkWarns() throws Exception {
    streaming();
    Vibrator vibrator = app.getSystemService(Vibrator.class);
    // Message type 12 with vibration at its default leaves the vibrator idle.
    fromPc(12, "{}");
    assertFalse(shadowOf(vibrator).isVibrating());
    PreferenceHelper.putObject(app, "vibration_setting", true);
    // Pause then resume, after which the same message makes the device vibrate.
    controller.pause().resume();
    fromPc(12, "{}");
    // With the setting on, the same message vibrates for 500 ms.
    assertEquals(500, shadowOf(vibrator).getMilliseconds());

    // Type 13 carries the network state, and Good shows no dialog.
    fromPc(13, "{\"STATE\":\"Good\"}");
    assertEquals(null, ShadowDialog.getLatestDialog());
    fromPc(13, "{\"STATE\":\"Bad\"}");
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertEquals(app.getString(R.string.popup_network_quality_poor), dialogTitle());
    assertTrue(DeviceUtils.networkQualityPopupShown);
    // one warning at a time: no second popup while it is up
    android.app.Dialog shown = ShadowDialog.getLatestDialog();
    fromPc(13, "{\"STATE\":\"Bad\"}");
    // The same dialog instance means the second Bad state built no new popup.
    assertTrue(shown == ShadowDialog.getLatestDialog());
  }

  @Test
  public void keypadKeysAndJoystickSendGamepadInput() {
    OnStreamActivity activity = streaming();
    ShadowLooper.idleMainLooper();
    View optionA = activity.findViewById(R.id.dynamic_option_a);
    assertEquals(View.VISIBLE, optionA.getVisibility());
    // scaled as stored in keypads.json, the key's own first child counter-scaled
    ScaledLayout keypad = new LayoutFileStore(app, "keypads.json").getItems().get(0);
    KeypadButton stored = keypad.findItem(keypad.getItems(), "dynamic_option_a");
    // The key carries the stored scale and its first child the inverse. For example, a scale of
    // 1.25 gives the child 0.8.
    assertEquals(stored.getScale(), optionA.getScaleX(), 1e-6);
    assertEquals(1 / stored.getScale(), ((android.view.ViewGroup) optionA).getChildAt(0).getScaleX(), 1e-6);
    pc.log();

    View a = activity.findViewById(R.id.keyButton_dynamic_option_a);
    a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    a.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
    // Keypad key A is gamepad button 0, sent as a press then a release.
    assertTrue(pc.log().contains("gamepad_button 1 0 1\ngamepad_button 1 0 0\n"));
    // a press the system cancels is released as well
    int seen = pc.log().length();
    a.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 5, 5, 0));
    a.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_CANCEL, 5, 5, 0));
    assertTrue(pc.log().substring(seen).contains("gamepad_button 1 0 1\ngamepad_button 1 0 0\n"));

    View stick = activity.findViewById(R.id.keyButton_dynamic_joystick_left);
    // Touching the stick at its right edge and vertical middle gives full right on x (32767) and
    // zero on y.
    stick.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stick.getWidth(), stick.getHeight() / 2f, 0));
    assertTrue(pc.log().contains("gamepad_axis 1 0 32767\ngamepad_axis 1 1 0\n"));
  }

  @Test
  public void keypadIsOfferedWhenItsSettingIsOffAndGoesForAController() {
    // With the keypad setting off, a dialog is shown first. Its OK adds the keypad fragment and
    // makes its container visible.
    PreferenceHelper.putObject(app, "streaming_virtual_keypad", false);
    OnStreamActivity activity = streaming();
    assertEquals(text(R.string.ALL_ENTER_TEXT), dialogTitle());
    ShadowDialog.getLatestDialog().findViewById(com.sec.android.app.playgalaxy_link.R.id.dialog_button_ok).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_virtual_keypad) instanceof StreamingKeypadFragment);
    assertEquals(View.VISIBLE, activity.fragmentVirtualKeypad.getVisibility());

    device(31, "Pad", InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK, InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC);
    // After a gamepad is registered, a USB-attach broadcast makes the activity hide the keypad
    // container.
    app.sendBroadcast(new Intent(android.hardware.usb.UsbManager.ACTION_USB_DEVICE_ATTACHED));
    PcLink.await(() -> activity.fragmentVirtualKeypad.getVisibility() == View.GONE);
  }
}
