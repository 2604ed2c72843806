package com.sec.android.app.playgalaxy.link.api;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.PcLink;
import com.sec.android.app.playgalaxy.link.TestState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Android key codes reach the PC as Parsec keyboard (USB HID) and gamepad codes; unmapped ones are dropped. */
@RunWith(RobolectricTestRunner.class)
public class KeyMappingTest {
  private PcLink pc;
  private CoreNative core;
  private int mark;

  @Before
  public void setUp() throws Exception {
    TestState.reset();
    PGLApplication app = (PGLApplication) RuntimeEnvironment.getApplication();
    pc = new PcLink(app, false);
    core = app.getCoreNative();
    core.setParsec(app.getParsec());
    mark = pc.log().length();
  }

  @After
  public void tearDown() {
    pc.close();
  }

  /** What the PC recorded since setUp. */
  private String sent() {
    return pc.log().substring(mark);
  }

  @Test
  public void keyboardAndGamepadCodesAreMappedOrDropped() {
    int[] keys = {KeyEvent.KEYCODE_Z, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_ESCAPE, KeyEvent.KEYCODE_F12,
        KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_NUMPAD_0, KeyEvent.KEYCODE_SHIFT_RIGHT, KeyEvent.KEYCODE_VOLUME_MUTE};
    for (int key : keys) core.sendKeyBoard(key, KeyEvent.ACTION_DOWN);
    core.sendKeyBoard(KeyEvent.KEYCODE_Z, KeyEvent.ACTION_UP);
    int[] buttons = {KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_Y, KeyEvent.KEYCODE_BUTTON_SELECT, KeyEvent.KEYCODE_BUTTON_START,
        KeyEvent.KEYCODE_BUTTON_R1, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_BUTTON_L2};
    for (int button : buttons) core.sendButton(7, button, KeyEvent.ACTION_DOWN);
    assertEquals("keyboard 29 0 1\nkeyboard 30 0 1\nkeyboard 39 0 1\nkeyboard 41 0 1\nkeyboard 69 0 1\nkeyboard 82 0 1\n"
        + "keyboard 98 0 1\nkeyboard 229 0 1\nkeyboard 29 0 0\n"
        + "gamepad_button 1 0 1\ngamepad_button 1 3 1\ngamepad_button 1 4 1\ngamepad_button 1 6 1\ngamepad_button 1 10 1\n"
        + "gamepad_button 1 14 1\n", sent());
  }

  @Test
  public void sticksGoOutAsAxesAndTheHatAsDpadButtons() {
    core.sendJoyStickAndDpad(1, -1, 1, 0.5f, -1, 0.25f, 0, 1, 0);
    assertEquals("gamepad_axis 1 0 16383\ngamepad_axis 1 1 -32767\ngamepad_axis 1 2 8191\ngamepad_axis 1 3 0\n"
        + "gamepad_axis 1 4 0\ngamepad_axis 1 5 32767\n"
        + "gamepad_button 1 12 1\ngamepad_button 1 13 1\n", sent());
  }
}
