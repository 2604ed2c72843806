/*
 * Exercises the controller screens: ConnectedControllerActivity listing attached pads,
 * KeyMappingActivity assigning a pad's inputs to keys, and the KeyMappingStore and
 * ControllerInputMapper that keep and apply those assignments. Pads are fake devices added to
 * Robolectric's InputManager. Saved mappings are Keymap rows in Room, which the helpers touch only
 * from a worker thread. The mapping screen loads its store on another thread, so tests call
 * awaitStore before sending keys and stick moves. mapControllerKeys follows the whole path from a
 * list row to the saved rows, the completion popup and stream-time conversion.
 */
package com.sec.android.app.playgalaxy.link.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.TestState;
import com.sec.android.app.playgalaxy.link.manager.keymap.ControllerInputMapper;
import com.sec.android.app.playgalaxy.link.manager.keymap.KeyMappingStore;
import com.sec.android.app.playgalaxy.link.model.InputDeviceInfo;
import com.sec.android.app.playgalaxy.link.room.PlayLinkDatabase;
import com.sec.android.app.playgalaxy.link.room.pc.Keymap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ControllerJobsTest {
  private Application app;

  @Before
  public void setUp() {
    TestState.reset();
    app = RuntimeEnvironment.getApplication();
  }

  /** Attaches a game controller whose vendor and product ids are listed in CONTROLLERATLAS.json. */
  private void attach(int id, String name, String descriptor) {
    // Each attached pad gets the same vendor and product ids and the external flag; only id, name
    // and descriptor differ. The descriptor is the value its Keymap rows are stored and looked up
    // under.
    InputDevice.Builder b = new InputDevice.Builder().setId(id).setName(name).setDescriptor(descriptor)
        .setVendorId(1118).setProductId(654).setExternal(true)
        .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK)
        .setKeyboardType(InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC);
    // Axes 0, 1, 11, 14, 15, 16, 17 and 18 are X, Y, Z, RZ, HAT_X, HAT_Y, LTRIGGER and RTRIGGER.
    // Each runs from -1 to 1 with a 0.1 flat region.
    for (int axis : new int[] {0, 1, 11, 14, 15, 16, 17, 18}) {
      b.addMotionRange(axis, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0.1f, 0f, 0f);
    }
    shadowOf(app.getSystemService(InputManager.class)).addInputDevice(b.build());
  }

  /** Room refuses the main thread, so the test reads and writes it from its own thread. */
  private List<Keymap> rows(String descriptor, Keymap... insert) throws InterruptedException {
    // The worker's result goes into out. join both waits for it and makes the write visible here.
    // If the worker throws, out stays empty and get(0) fails.
    List<List<Keymap>> out = new ArrayList<>();
    Thread t = new Thread(() -> {
      // Inserts run before the query, so the returned rows include them.
      if (insert.length > 0) PlayLinkDatabase.getInstance(app).keymapDao().insertAll(Arrays.asList(insert));
      out.add(PlayLinkDatabase.getInstance(app).keymapDao().findByDescriptor(descriptor));
    });
    t.start();
    t.join();
    return out.get(0);
  }

  private static ActivityController<ConnectedControllerActivity> openControllers() {
    ActivityController<ConnectedControllerActivity> c = Robolectric.buildActivity(ConnectedControllerActivity.class).setup();
    // Runs main-looper work queued over the next 300 ms, so what the screen posts while starting
    // has run before the test reads it.
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    return c;
  }

  private static void key(KeyMappingActivity a, int deviceId, int code) {
    long t = SystemClock.uptimeMillis();
    // Sends a full press, down then up with the same times, from the given device id as a gamepad
    // source. The mapping screen is expected to ignore ids other than the pad it maps.
    a.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0, 0, deviceId, 0, 0, InputDevice.SOURCE_GAMEPAD));
    a.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0, 0, deviceId, 0, 0, InputDevice.SOURCE_GAMEPAD));
  }

  private static MotionEvent stick(int deviceId, int axis, float value) {
    MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
    MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
    c.setAxisValue(axis, value);
    // Builds a one-pointer ACTION_MOVE from a joystick source with only the given axis set, so
    // every other axis reads 0.
    return MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 1,
        new MotionEvent.PointerProperties[] {p}, new MotionEvent.PointerCoords[] {c}, 0, 0, 1, 1, deviceId, 0, InputDevice.SOURCE_JOYSTICK, 0);
  }

  /** The mapping screen is ready once its store has loaded on its own thread (the committed list is set first). */
  private static void awaitStore(KeyMappingActivity a) throws Exception {
    Field f = KeyMappingActivity.class.getDeclaredField("mappingStore");
    f.setAccessible(true);
    // Waits up to 500 × 10 ms for mappingStore and its committedMappings to be non-null, then runs
    // queued main-thread work. If loading never ends, it returns anyway and later assertions fail.
    for (int i = 0; i < 500; i++) {
      Object store = f.get(a);
      if (store != null) {
        Field m = store.getClass().getDeclaredField("committedMappings");
        m.setAccessible(true);
        if (m.get(store) != null) break;
      }
      Thread.sleep(10);
    }
    Thread.sleep(10);
    ShadowLooper.idleMainLooper();
  }

  /** Job 23: the attached controllers are listed with player numbers and their mapped hint. */
  @Test
  public void connectedControllersListed() throws Exception {
    attach(5, "Pad", "pad-5");
    attach(6, "Pad", "pad-6");
    // Only pad-6 gets a saved row, so only its list row may show the mapped hint.
    rows("pad-6", new Keymap("pad-6", "Pad", 1, 0, 0, 97));
    ConnectedControllerActivity a = openControllers().get();
    RecyclerView list = a.findViewById(R.id.recyclerView);
    assertEquals(2, list.getAdapter().getItemCount());
    HashSet<String> titles = new HashSet<>();
    for (int i = 0; i < 2; i++) {
      View row = list.findViewHolderForAdapterPosition(i).itemView;
      titles.add(((TextView) row.findViewById(R.id.controller_title)).getText().toString());
      InputDeviceInfo info = ((com.sec.android.app.playgalaxy.link.ui.adapter.ControllerAdapter) list.getAdapter()).getControllers().get(i);
      assertEquals(info.getDescriptor().equals("pad-6") ? View.VISIBLE : View.GONE, row.findViewById(R.id.item_hint).getVisibility());
    }
    // Both pads are named Pad, so only the player number tells the titles apart. A set is used
    // because the row order is not asserted.
    assertEquals(new HashSet<>(Arrays.asList("Pad(1)", "Pad(2)")), titles);
  }

  @Test
  public void noControllerToastsAndFinishes() {
    ConnectedControllerActivity a = openControllers().get();
    // With no controllers attached, the screen finishes at once and explains why in a toast.
    assertTrue(a.isFinishing());
    assertEquals(app.getString(R.string.error_no_paired_controllers), ShadowToast.getTextOfLatestToast());
  }

  /** Job 24: map a controller's keys from its row; the rows land in Room and the stream mapper uses them. */
  @Test
  public void mapControllerKeys() throws Exception {
    attach(5, "Pad", "pad-5");
    ActivityController<ConnectedControllerActivity> list = openControllers();
    RecyclerView rv = list.get().findViewById(R.id.recyclerView);
    rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_controller_row_keymapping).performClick();
    // The row click starts the mapping screen for a result. The same intent builds that screen
    // here and is handed back with RESULT_OK below.
    Intent intent = shadowOf(list.get()).getNextStartedActivityForResult().intent;
    ActivityController<KeyMappingActivity> c = Robolectric.buildActivity(KeyMappingActivity.class, intent).setup();
    KeyMappingActivity a = c.get();
    awaitStore(a);
    assertEquals(View.VISIBLE, a.mIndicatorSquareButtonLayout.getVisibility());

    // d-pad up takes BUTTON_X; d-pad left refuses it again, then takes BUTTON_Y
    key(a, 5, KeyEvent.KEYCODE_BUTTON_X);
    // Each accepted input moves focus to the next key: from d-pad up to left, then to down.
    assertEquals(a.dPadLeftKey, a.focusedView);
    key(a, 5, KeyEvent.KEYCODE_BUTTON_X);
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This input is already assigned"));
    assertEquals(a.dPadLeftKey, a.focusedView);
    key(a, 5, KeyEvent.KEYCODE_BUTTON_Y);
    // another device's keys are ignored
    key(a, 9, KeyEvent.KEYCODE_BUTTON_A);
    assertEquals(a.dPadDownKey, a.focusedView);
    // skip to the left stick, map "up" with the stick pushed up
    for (int i = 0; i < 30 && a.focusedView != a.l3Top; i++) a.btnSkip.performClick();
    assertEquals(app.getString(R.string.DREAM_GC_BODY_READY_TO_MODIFY_PS_KEY_AYSZ_ANALOG_1), a.mInstructionText.getText().toString());
    // -0.9 passes the 0.8 start level and 0 is under the 0.5 release, so stick-up is mapped on
    // release and focus moves on to l3Left.
    a.dispatchGenericMotionEvent(stick(5, MotionEvent.AXIS_Y, -0.9f));
    a.dispatchGenericMotionEvent(stick(5, MotionEvent.AXIS_Y, 0f));
    assertEquals(a.l3Left, a.focusedView);
    for (int i = 0; i < 30 && !a.isFinishing(); i++) a.btnSkip.performClick();

    // Three rows are expected: d-pad up, d-pad left and stick up. The loop allows up to 2 s for
    // the save to land.
    for (int i = 0; i < 200 && rows("pad-5").size() < 3; i++) Thread.sleep(10);
    List<Keymap> saved = rows("pad-5");
    assertEquals(3, saved.size());
    // The mapping screen is torn down before RESULT_OK is delivered to the list screen, whose
    // resume then shows the completion popup.
    c.pause().stop().destroy();
    shadowOf(list.get()).receiveResult(intent, android.app.Activity.RESULT_OK, null);
    list.resume();
    ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    assertEquals(app.getString(R.string.ALL_KM_COMPLETE),
        ((TextView) ShadowDialog.getLatestDialog().findViewById(com.sec.android.app.playgalaxy_link.R.id.dialog_title)).getText().toString());

    // streaming converts the mapped inputs back to the default pad
    InputDeviceInfo info = (InputDeviceInfo) intent.getSerializableExtra("controller_info");
    ControllerInputMapper[] mapper = new ControllerInputMapper[1];
    // The mapper is built on a worker thread, as Room work is kept off the main one. The one-slot
    // array carries it out of the lambda.
    Thread t = new Thread(() -> mapper[0] = new ControllerInputMapper(app, info));
    t.start();
    t.join();
    assertEquals(KeyEvent.KEYCODE_DPAD_UP, mapper[0].convertKeyCode(KeyEvent.KEYCODE_BUTTON_X));
    assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, mapper[0].convertKeyCode(KeyEvent.KEYCODE_BUTTON_Y));
    // The pushed-up stick comes back as -0.9 at index 1 of the default pad's axis values.
    assertEquals(-0.9f, mapper[0].toDefaultAxisValues(stick(5, MotionEvent.AXIS_Y, -0.9f))[1], 0.001f);
  }

  /** Axes start a mapping at 0.8, release it below 0.5, and an axis direction already used is refused. */
  @Test
  public void axisThresholdsAndDuplicates() throws Exception {
    attach(5, "Pad", "pad-5");
    InputDeviceInfo info = new InputDeviceInfo(InputDevice.getDevice(5));
    info.setPlayer(0);
    Intent intent = new Intent(app, KeyMappingActivity.class).putExtra("controller_info", info);
    KeyMappingActivity a;
    // a key pressed while the store is still loading (its database not open yet) is taken without a crash
    synchronized (PlayLinkDatabase.class) {
      a = Robolectric.buildActivity(KeyMappingActivity.class, intent).setup().get();
      key(a, 5, KeyEvent.KEYCODE_BUTTON_X);
    }
    awaitStore(a);
    for (int i = 0; i < 30 && a.focusedView != a.l3Top; i++) a.btnSkip.performClick();
    // -0.7 never reaches 0.8, so nothing is mapped and l3Top keeps focus.
    a.dispatchGenericMotionEvent(stick(5, MotionEvent.AXIS_Y, -0.7f));
    a.dispatchGenericMotionEvent(stick(5, MotionEvent.AXIS_Y, 0f));
    assertEquals(a.l3Top, a.focusedView);
    a.dispatchGenericMotionEvent(stick(5, MotionEvent.AXIS_Y, -0.85f));
    // -0.6 is still above the 0.5 release level, so the mapping started at -0.85 is taken only at
    // -0.4.
    a.dispatchGenericMotionEvent(stick(5, MotionEvent.AXIS_Y, -0.6f));
    assertEquals(a.l3Top, a.focusedView);
    a.dispatchGenericMotionEvent(stick(5, MotionEvent.AXIS_Y, -0.4f));
    assertEquals(a.l3Left, a.focusedView);
    // the same axis and direction again is refused; the other direction maps
    a.dispatchGenericMotionEvent(stick(5, MotionEvent.AXIS_Y, -0.9f));
    a.dispatchGenericMotionEvent(stick(5, MotionEvent.AXIS_Y, 0f));
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This input is already assigned"));
    assertEquals(a.l3Left, a.focusedView);
    // Negative X is a different axis and direction, so it maps and moves focus from l3Left to
    // l3Btm.
    a.dispatchGenericMotionEvent(stick(5, MotionEvent.AXIS_X, -0.9f));
    a.dispatchGenericMotionEvent(stick(5, MotionEvent.AXIS_X, 0f));
    assertEquals(a.l3Btm, a.focusedView);
  }

  /** The store keeps one entry per key: moving a key between a button and an axis changes its kind. */
  @Test
  public void remappingAKeyBetweenButtonAndAxisChangesItsKind() throws Exception {
    CountDownLatch loaded = new CountDownLatch(1);
    // The store loads by itself and calls the given callback when done; the latch waits up to 5 s
    // for it.
    KeyMappingStore store = new KeyMappingStore(app, "pad-7", "Pad", loaded::countDown);
    assertTrue(loaded.await(5, TimeUnit.SECONDS));
    store.mapButton(7, KeyEvent.KEYCODE_BUTTON_L2);
    // Moving key 7 from the L2 button to LTRIGGER in direction 1 drops its button entry, and
    // mapping the button again drops the axis entry.
    store.mapAxis(7, MotionEvent.AXIS_LTRIGGER, 1);
    assertEquals(7, store.findPglKeyForAxis(MotionEvent.AXIS_LTRIGGER, 1));
    assertEquals(-1, store.findPglKeyForButton(KeyEvent.KEYCODE_BUTTON_L2));
    store.mapButton(7, KeyEvent.KEYCODE_BUTTON_L2);
    assertEquals(7, store.findPglKeyForButton(KeyEvent.KEYCODE_BUTTON_L2));
    assertEquals(-1, store.findPglKeyForAxis(MotionEvent.AXIS_LTRIGGER, 1));
  }
}
