/*
 * Robolectric tests drive the keypad list and the KeypadArrangeFragment editor inside
 * DetailedSettingsActivity on a landscape screen, then read keypads.json back through a new
 * LayoutFileStore to check what was stored. Every test first resets TestState and writes the
 * default keypads by calling the splash's private setup method, so the store starts with three
 * layouts. Helpers send single-finger and two-finger MotionEvents straight to views and idle the
 * main looper, so long-press timers and posted work run in order. The selection is checked through
 * the "virtual keypad name selected" preference and DeviceUtils.getVirtualKeypadIndex, which must
 * keep pointing at the same keypad as layouts are added, deleted or replaced.
 */
package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.TestState;
import com.sec.android.app.playgalaxy.link.manager.LayoutFileStore;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.model.KeypadButton;
import com.sec.android.app.playgalaxy.link.model.ScaledLayout;
import com.sec.android.app.playgalaxy.link.ui.SplashScreenActivity;
import com.sec.android.app.playgalaxy.link.ui.settings.DetailedSettingsActivity;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class KeypadJobsTest {
  private Application app;

  @Before
  public void setUp() throws Exception {
    TestState.reset();
    app = RuntimeEnvironment.getApplication();
    // Runs after the reset, so each test begins with only the default keypads in the store;
    // manageKeypadsChoosesAndDeletes asserts that there are three.
    splashSetup();
  }

  /** The splash writes the default keypads (its device gate stops it from running on this host). */
  private static void splashSetup() throws Exception {
    // The method is private, so it is looked up by name and made accessible; the activity is built
    // but never created, so only this method runs and none of the splash's lifecycle does.
    Method setup = SplashScreenActivity.class.getDeclaredMethod("setupVirtualKeypad");
    setup.setAccessible(true);
    setup.invoke(Robolectric.buildActivity(SplashScreenActivity.class).get());
  }

  private static void addUserKeypad(LayoutFileStore store, String name) {
    // A 1182 by 720 reference with one d-pad at its centre: 591 / 1182 and 360 / 720 are both 0.5,
    // which the migration test later expects as the stored x.
    ScaledLayout layout = new ScaledLayout(1182, 720);
    layout.setName(name);
    layout.putItem(layout.getItems(), "dynamic_dpad", 591, 360, 1.0, 60, 60);
    // Inserting at the current size appends the keypad after every existing one; nothing is
    // written until the caller saves the store.
    store.putItem(layout, false, store.getItems().size());
  }

  private static DetailedSettingsActivity openKeypadList() {
    DetailedSettingsActivity activity = Robolectric.buildActivity(DetailedSettingsActivity.class).setup().get();
    // Opens the keypad list from the detailed settings; idling lets the work posted by the click
    // finish before callers look up the list's views.
    activity.findViewById(R.id.layout_setting_edit).performClick();
    ShadowLooper.idleMainLooper();
    return activity;
  }

  private static void touch(View v, int action, float x, float y) {
    // Down time 0, event time now, one pointer, no meta state; the idle after each event lets
    // handlers the view posts, such as a long-press check, run before the next event.
    v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    ShadowLooper.idleMainLooper();
  }

  private static void pinch(View v, int action, float span) {
    // Two pointers straddle x = 300 at y = 200, span apart: a span of 300 puts them at 150 and
    // 450, and 600 puts them at 0 and 600. No idle follows these events.
    MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
    for (int i = 0; i < 2; i++) {
      props[i] = new MotionEvent.PointerProperties();
      props[i].id = i;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = 300 + (i == 0 ? -span : span) / 2;
      coords[i].y = 200;
    }
    // The full obtain form: two pointers, then meta and button state 0, precision 1 on both axes,
    // and device id, edge flags, source and flags all 0.
    v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
  }

  /** Long-presses a template and drags its key by (dx, dy); returns the placed key. */
  private static View place(KeypadArrangeFragment f, int templateId, float dx, float dy) {
    // The add button shows the templates; holding the down for 1000 ms of looper time passes the
    // long-press timeout so the template can be dragged, and the move and up by (dx, dy) drop a
    // copy. The fragment's selectedView is returned as the key just placed.
    f.getView().findViewById(R.id.arrange_add_button).performClick();
    View template = f.getView().findViewById(templateId);
    touch(template, MotionEvent.ACTION_DOWN, 100, 100);
    ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    touch(template, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
    touch(template, MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
    return f.selectedView;
  }

  private static KeypadArrangeFragment editor(DetailedSettingsActivity activity) {
    // The editor is whichever fragment sits in the details container after the list's add or
    // settings button has filled it.
    return (KeypadArrangeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.details_settings_container);
  }

  private static void saveAs(KeypadArrangeFragment f, String name) {
    // The save button shows the name input; after the text is set and the confirm row clicked,
    // idling lets the store be written and the list updated before the caller reads either.
    f.getView().findViewById(R.id.arrange_save_button).performClick();
    ((EditText) f.getView().findViewById(R.id.arrange_name_edit_text)).setText(name);
    f.getView().findViewById(R.id.arrange_name_confirm_layout).performClick();
    ShadowLooper.idleMainLooper();
  }

  /** Job 22: keys placed from templates, moved, pinched and removed; the layout saved under a name. */
  @Test
  public void arrangeNewKeypadAndSaveIt() {
    // Seeds a fourth keypad named with the keypad prefix, so the store holds three defaults plus
    // this one before the editor adds a fifth, found at index 4 when the save is read back.
    LayoutFileStore store = new LayoutFileStore(app, "keypads.json");
    addUserKeypad(store, app.getString(R.string.keypad_name_prefix) + " -1");
    store.save();
    DetailedSettingsActivity activity = openKeypadList();
    activity.findViewById(R.id.add_virtual_keypad_button).performClick();
    ShadowLooper.idleMainLooper();
    KeypadArrangeFragment f = editor(activity);
    View root = f.getView();
    View add = place(f, R.id.static_keypad_add, 40, 30);
    assertEquals(View.VISIBLE, add.getVisibility());
    View template = root.findViewById(R.id.static_keypad_add);
    // The placed key should sit where the template was dragged to: the template's x in its panel,
    // plus the panel's x, plus the 40 px drag, within half a pixel.
    float placedX = template.getX() + f.panel.getX() + 40;
    assertEquals(placedX, add.getX(), 0.5f);
    // a long press the system cancels places nothing, and the next one still does
    root.findViewById(R.id.arrange_add_button).performClick();
    touch(root.findViewById(R.id.static_left_joystick), MotionEvent.ACTION_DOWN, 100, 100);
    touch(root.findViewById(R.id.static_left_joystick), MotionEvent.ACTION_CANCEL, 100, 100);
    // The 1000 ms idle is the same long-press wait that place uses, so the count must still be 1
    // after it.
    ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    assertEquals(1, f.keyCount);
    View stick = place(f, R.id.static_left_joystick, 20, 20);
    assertEquals(2, f.keyCount);
    // so does a key touch: the next key still moves
    touch(add, MotionEvent.ACTION_DOWN, 100, 100);
    touch(add, MotionEvent.ACTION_CANCEL, 100, 100);

    // move the joystick key, then pinch it larger
    float from = stick.getX();
    // A 50 px pointer move from x 300 to 350 must shift the key by the same 50 px, whatever its
    // starting x.
    touch(stick, MotionEvent.ACTION_DOWN, 300, 200);
    touch(stick, MotionEvent.ACTION_MOVE, 350, 200);
    touch(stick, MotionEvent.ACTION_UP, 350, 200);
    assertEquals(from + 50, stick.getX(), 0.5f);
    // undo, then a new move: redo has nothing left to bring back
    root.findViewById(R.id.arrange_undo_button).performClick();
    assertEquals(from, stick.getX(), 1f);
    touch(stick, MotionEvent.ACTION_DOWN, 300, 200);
    touch(stick, MotionEvent.ACTION_MOVE, 330, 200);
    touch(stick, MotionEvent.ACTION_UP, 330, 200);
    root.findViewById(R.id.arrange_redo_button).performClick();
    assertEquals(from + 30, stick.getX(), 1f);
    // A tap without movement selects the joystick, so the pinch that follows on the root scales
    // that key.
    touch(stick, MotionEvent.ACTION_DOWN, 300, 200);
    touch(stick, MotionEvent.ACTION_UP, 300, 200);
    // ACTION_POINTER_DOWN with index 1 shifted into the pointer-index bits marks the second finger
    // landing; the pinch starts at a 300 px span and widens to 400, then 600.
    pinch(root, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300);
    pinch(root, MotionEvent.ACTION_MOVE, 400);
    pinch(root, MotionEvent.ACTION_MOVE, 600);
    touch(root, MotionEvent.ACTION_UP, 300, 200);
    // After that pinch the key's scale must be near 2.67, within 0.01, and the saved layout must
    // carry the same scale.
    assertEquals(2.67f, stick.getScaleX(), 0.01f);
    // a drag past the screen's edge stops the key where it was
    touch(stick, MotionEvent.ACTION_DOWN, 300, 200);
    touch(stick, MotionEvent.ACTION_MOVE, 320, 200);
    float atEdge = stick.getX();
    // A move of a whole screen width would carry the key past the right edge; its x must stay
    // where the 20 px move left it.
    touch(stick, MotionEvent.ACTION_MOVE, 300 + f.screenWidth, 200);
    assertEquals(atEdge, stick.getX(), 0.5f);
    touch(stick, MotionEvent.ACTION_UP, 300 + f.screenWidth, 200);

    // drag the add key onto the delete area: it is removed
    View area = root.findViewById(R.id.arrange_delete_area);
    touch(add, MotionEvent.ACTION_DOWN, 100, 100);
    touch(add, MotionEvent.ACTION_MOVE, 120, 100);
    // Aims the pointer so the key's centre lands on the delete area's centre: the current pointer
    // x of 120 plus the distance from the key's centre to the area's centre; toY does the same
    // from 100.
    float toX = 120 + area.getLeft() + area.getWidth() / 2f - add.getX() - add.getWidth() / 2f;
    float toY = 100 + area.getTop() + area.getHeight() / 2f - add.getY() - add.getHeight() / 2f;
    touch(add, MotionEvent.ACTION_MOVE, toX, toY);
    touch(add, MotionEvent.ACTION_MOVE, toX, toY);
    touch(add, MotionEvent.ACTION_UP, 0, 0);
    // The removed key is hidden rather than taken out of the view tree, and keyCount drops from 2
    // to 1.
    assertEquals(View.INVISIBLE, add.getVisibility());
    assertEquals(1, f.keyCount);
    // a tap on the other key then leaves it in place
    touch(stick, MotionEvent.ACTION_DOWN, 300, 200);
    touch(stick, MotionEvent.ACTION_UP, 300, 200);
    assertEquals(View.VISIBLE, stick.getVisibility());
    assertEquals(1, f.keyCount);

    // name: an existing name is refused, a blank one takes the hint
    root.findViewById(R.id.arrange_save_button).performClick();
    EditText name = root.findViewById(R.id.arrange_name_edit_text);
    // The first stored name, read through a new store on the same file, must be refused: a toast
    // shows and the name input stays visible.
    String taken = new LayoutFileStore(app, "keypads.json").getItems().get(0).getName();
    name.setText(taken);
    root.findViewById(R.id.arrange_name_confirm_layout).performClick();
    assertEquals(app.getString(R.string.arrange_name_exists), ShadowToast.getTextOfLatestToast());
    assertEquals(View.VISIBLE, root.findViewById(R.id.arrange_name_input_layout).getVisibility());
    // A blank name confirmed by the keyboard's done action is saved under the text field's hint.
    name.setText("");
    name.onEditorAction(EditorInfo.IME_ACTION_DONE);
    ShadowLooper.idleMainLooper();

    LinkedList<ScaledLayout> saved = new LayoutFileStore(app, "keypads.json").getItems();
    // Three defaults, the seeded keypad and the new one make five; the new one is last.
    assertEquals(5, saved.size());
    ScaledLayout mine = saved.get(4);
    assertEquals(name.getHint().toString(), mine.getName());
    // The reference width is the editor's screen width and each key's x is its centre over that
    // width, e.g. a 120 px key at x 340 on an 800 px screen gives (340 + 60) / 800 = 0.5; only the
    // joystick remains after the delete.
    assertEquals(f.screenWidth, mine.getRefWidth());
    assertEquals(1, mine.getItems().size());
    KeypadButton b = mine.getItems().get(0);
    assertEquals("dynamic_left_joystick", b.getItemName());
    assertEquals((stick.getX() + stick.getWidth() / 2f) / f.screenWidth, b.getX(), 0.001);
    assertEquals(2.67, b.getScale(), 0.01);
  }

  /** Jobs 21-22: the list shows what the editor saved (a new keypad, then its new name) and keeps it selected. */
  @Test
  public void listFollowsWhatTheEditorSaved() {
    // Adds a keypad, places one key and saves it; the list's name view must show the new name at
    // once.
    DetailedSettingsActivity activity = openKeypadList();
    activity.findViewById(R.id.add_virtual_keypad_button).performClick();
    ShadowLooper.idleMainLooper();
    place(editor(activity), R.id.static_keypad_add, 40, 30);
    saveAs(editor(activity), "Racing Pad");
    TextView name = activity.findViewById(R.id.virtual_keypad_name);
    assertEquals("Racing Pad", name.getText().toString());

    // The settings button reopens the editor on the selected keypad; renaming it must update the
    // same name view.
    activity.findViewById(R.id.virtual_keypad_settings_button).performClick();
    ShadowLooper.idleMainLooper();
    saveAs(editor(activity), "Racing Pad 2");
    assertEquals("Racing Pad 2", name.getText().toString());
    // Leaving the list stores the choice by name; index 3 is the new keypad's place after the
    // three defaults.
    activity.onBackPressed();
    ShadowLooper.idleMainLooper();
    assertEquals("Racing Pad 2", PreferenceHelper.getString(app, "virtual keypad name selected", null));
    assertEquals(3, DeviceUtils.getVirtualKeypadIndex(app));
  }

  /** Job 22: a keypad opened in the editor shows each key centred where it was saved; saving it again keeps the places. */
  @Test
  public void editorShowsLoadedKeysWhereTheyWereSaved() {
    LayoutFileStore store = new LayoutFileStore(app, "keypads.json");
    // An 800 by 432 reference with two keys; the loop below checks each key's centre against its
    // stored fraction times the editor's size, within 1 px.
    ScaledLayout layout = new ScaledLayout(800, 432);
    layout.setName("Placed");
    layout.putItem(layout.getItems(), "dynamic_option_b", 56, 54, 1.0, 56, 56);
    layout.putItem(layout.getItems(), "dynamic_left_joystick", 86, 268, 1.0, 120, 120);
    // Inserted at index 3, right after the defaults, and selected by name so that the settings
    // button opens it.
    store.putItem(layout, false, 3);
    store.save();
    PreferenceHelper.putObject(app, "virtual keypad name selected", "Placed");
    DetailedSettingsActivity activity = openKeypadList();
    activity.findViewById(R.id.virtual_keypad_settings_button).performClick();
    ShadowLooper.idleMainLooper();
    KeypadArrangeFragment f = editor(activity);
    for (KeypadButton b : layout.getItems()) {
      View key = f.getView().findViewById(app.getResources().getIdentifier(b.getItemName(), "id", app.getPackageName()));
      assertEquals(b.getItemName(), Math.round(b.getX() * f.screenWidth), key.getX() + key.getWidth() / 2f, 1);
      // y is measured below topOffset, so the height used is screenHeight minus topOffset and the
      // key's centre is shifted up by the same offset.
      assertEquals(b.getItemName(), Math.round(b.getY() * (f.screenHeight - f.topOffset)), key.getY() + key.getHeight() / 2f - f.topOffset, 1);
    }
    View stick = f.getView().findViewById(R.id.dynamic_left_joystick);
    // A long press and release without a move, then a save under the same name: positions read
    // back must stay within 0.005 of those given, so opening and saving must not shift keys.
    touch(stick, MotionEvent.ACTION_DOWN, 300, 200);
    ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    touch(stick, MotionEvent.ACTION_UP, 300, 200);
    saveAs(f, "Placed");
    LinkedList<KeypadButton> saved = new LayoutFileStore(app, "keypads.json").getItems().get(3).getItems();
    for (KeypadButton b : layout.getItems()) {
      // Keys are matched by item name, not by their order in the saved list.
      KeypadButton again = layout.findItem(saved, b.getItemName());
      assertEquals(b.getX(), again.getX(), 0.005);
      assertEquals(b.getY(), again.getY(), 0.005);
    }
  }

  /** Job 21: browse the list with previews, choose a keypad, delete a user keypad. */
  @Test
  public void manageKeypadsChoosesAndDeletes() throws Exception {
    LayoutFileStore store = new LayoutFileStore(app, "keypads.json");
    // The three defaults written by splashSetup; the two user keypads then go to indexes 3 and 4.
    assertEquals(3, store.getItems().size());
    addUserKeypad(store, "Mine A");
    addUserKeypad(store, "Mine B");
    store.save();

    // choose "Mine B" from the list; leaving the list stores the choice
    DetailedSettingsActivity activity = openKeypadList();
    assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("virtualKeypadPreviewListFragment"));
    assertEquals(View.GONE, activity.findViewById(R.id.delete_virtual_keypad_button).getVisibility());
    activity.findViewById(R.id.virtual_panel).performClick();
    ListView listView = activity.findViewById(R.id.virtual_keypad_list);
    assertEquals(5, listView.getAdapter().getCount());
    // Builds the row for the fifth entry, Mine B, and clicks it to choose that keypad.
    listView.getAdapter().getView(4, null, listView).performClick();
    ShadowLooper.idleMainLooper();
    // its preview shows its d-pad
    assertEquals(View.VISIBLE, activity.findViewById(R.id.preview_dpad).getVisibility());
    activity.onBackPressed();
    ShadowLooper.idleMainLooper();
    assertEquals("Mine B", PreferenceHelper.getString(app, "virtual keypad name selected", null));
    // The stored index follows the chosen keypad's place in the list.
    assertEquals(4, DeviceUtils.getVirtualKeypadIndex(app));

    // later, back at "Mine B", step to "Mine A" and delete it: the choice still names "Mine B"
    activity = openKeypadList();
    // Steps back from Mine B, still the selection, to Mine A.
    activity.findViewById(R.id.virtual_keypad_prev_button).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals("Mine A", ((TextView) activity.findViewById(R.id.virtual_keypad_name)).getText().toString());
    Thread.sleep(600); // prev and delete share one 500 ms click window
    activity.findViewById(R.id.delete_virtual_keypad_button).performClick();
    // The dialog's OK id comes from the R class of the playgalaxy_link package; confirming deletes
    // the keypad on show.
    ShadowDialog.getLatestDialog().findViewById(com.sec.android.app.playgalaxy_link.R.id.dialog_button_ok).performClick();
    ShadowLooper.idleMainLooper();
    LinkedList<ScaledLayout> saved = new LayoutFileStore(app, "keypads.json").getItems();
    // Mine B moves from index 4 to 3: the stored name stays the same and the stored index shifts
    // to its new place.
    assertEquals(4, saved.size());
    assertEquals("Mine B", saved.get(3).getName());
    assertEquals("Mine B", PreferenceHelper.getString(app, "virtual keypad name selected", null));
    assertEquals(3, DeviceUtils.getVirtualKeypadIndex(app));
  }

  /** An older file (two defaults) gets the three new defaults; the user's keypad, its selection and fields survive. */
  @Test
  public void oldDefaultsReplacedSelectionShiftedUserKeypadKept() throws Exception {
    // Builds an older file: the defaults are cleared, two layouts from the three-argument
    // constructor take their place, and the user keypad follows at index 2.
    LayoutFileStore store = new LayoutFileStore(app, "keypads.json");
    store.getItems().clear();
    for (String old : new String[] {"old 0", "old 1"}) {
      ScaledLayout layout = new ScaledLayout(1182, 720, true);
      layout.setName(old);
      store.getItems().add(layout);
    }
    addUserKeypad(store, "Mine");
    store.save();
    // An update marker of 0 and a selection of 2, which points at Mine; running the splash setup
    // again then migrates the file.
    PreferenceHelper.putObject(app, "UPDATE_VIRTUAL_KEYPAD", 0);
    PreferenceHelper.putObject(app, "virtual keypad selected", 2);
    splashSetup();

    LinkedList<ScaledLayout> saved = new LayoutFileStore(app, "keypads.json").getItems();
    // The two old defaults are replaced by three new ones, so Mine moves from index 2 to 3 and the
    // selected index follows it.
    assertEquals(4, saved.size());
    assertEquals(3, DeviceUtils.getVirtualKeypadIndex(app));
    ScaledLayout mine = saved.get(3);
    assertEquals("Mine", mine.getName());
    // Mine keeps its reference size and its d-pad's fields: x 0.5 from 591 / 1182, scale 1.0 and
    // width 60.
    assertEquals(1182, mine.getRefWidth());
    assertEquals(720, mine.getRefHeight());
    KeypadButton b = mine.getItems().get(0);
    assertEquals("dynamic_dpad", b.getItemName());
    assertEquals(0.5, b.getX(), 1e-9);
    assertEquals(1.0, b.getScale(), 1e-9);
    assertEquals(60, b.getWidth(), 1e-9);
    // The first entry is now a default whose name comes from resources, and the update marker has
    // become 1.
    assertTrue(saved.get(0).isNameFromResource());
    assertEquals(1, PreferenceHelper.getInt(app, "UPDATE_VIRTUAL_KEYPAD", 0));
  }
}
