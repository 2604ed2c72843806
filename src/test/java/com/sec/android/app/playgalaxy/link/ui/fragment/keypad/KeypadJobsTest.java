package com.sec.android.app.playgalaxy.link.ui.fragment.keypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.TestState;
import com.sec.android.app.playgalaxy.link.manager.LayoutFileStore;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class KeypadJobsTest {
  private Application app;

  @Before
  public void setUp() throws Exception {
    TestState.reset();
    app = RuntimeEnvironment.getApplication();
    // The splash writes the three default keypads (its device gate stops it on this host).
    Method setup = SplashScreenActivity.class.getDeclaredMethod("setupVirtualKeypad");
    setup.setAccessible(true);
    setup.invoke(Robolectric.buildActivity(SplashScreenActivity.class).get());
  }

  private static void addUserKeypad(LayoutFileStore store, String name) {
    ScaledLayout layout = new ScaledLayout(1182, 720);
    layout.setName(name);
    layout.putItem(layout.getItems(), "dynamic_dpad", 591, 360, 1.0, 60, 60);
    store.putItem(layout, false, store.getItems().size());
  }

  /** Job 21: browse the list with previews, choose a keypad, delete a user keypad. */
  @Test
  public void manageKeypadsChoosesAndDeletes() {
    LayoutFileStore store = new LayoutFileStore(app, "keypads.json");
    assertEquals(3, store.getItems().size());
    addUserKeypad(store, "Mine A");
    addUserKeypad(store, "Mine B");
    store.save();

    ActivityController<DetailedSettingsActivity> c = Robolectric.buildActivity(DetailedSettingsActivity.class).setup();
    DetailedSettingsActivity activity = c.get();
    activity.findViewById(R.id.layout_setting_edit).performClick();
    ShadowLooper.idleMainLooper();
    VirtualKeypadFragment list = (VirtualKeypadFragment) activity.getSupportFragmentManager().findFragmentByTag("virtualKeypadPreviewListFragment");
    assertNotNull(list);
    assertTrue(activity.findViewById(R.id.virtual_keypad_list_preview) != null);
    // default 0 shows its d-pad in the preview
    View dpad = activity.findViewById(R.id.preview_dpad);
    assertEquals(View.VISIBLE, dpad.getVisibility());

    // choose "Mine A" from the list
    activity.findViewById(R.id.virtual_panel).performClick();
    ListView listView = activity.findViewById(R.id.virtual_keypad_list);
    assertEquals(5, listView.getAdapter().getCount());
    listView.getAdapter().getView(3, null, listView).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(View.VISIBLE, activity.findViewById(R.id.delete_virtual_keypad_button).getVisibility());

    // delete it; the confirm popup's OK removes it from keypads.json
    activity.findViewById(R.id.delete_virtual_keypad_button).performClick();
    ShadowDialog.getLatestDialog().findViewById(com.sec.android.app.playgalaxy_link.R.id.dialog_button_ok).performClick();
    ShadowLooper.idleMainLooper();
    LinkedList<ScaledLayout> saved = new LayoutFileStore(app, "keypads.json").getItems();
    assertEquals(4, saved.size());
    assertEquals("Mine B", saved.get(3).getName());
    assertEquals("Mine B", PreferenceHelper.getString(app, "virtual keypad name selected", null));

    activity.onBackPressed();
    ShadowLooper.idleMainLooper();
    assertEquals(3, DeviceUtils.getVirtualKeypadIndex(app));
  }
}
