package com.sec.android.app.playgalaxy.link.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceHelperTest {
  @Test
  public void storedValuesReadBackUnderTheirKeys() {
    Application app = RuntimeEnvironment.getApplication();
    PreferenceHelper.putObject(app, "streaming_setting", "Balanced");
    PreferenceHelper.putObject(app, "data_transfer_setting", 7);
    assertEquals("Balanced", PreferenceHelper.getString(app, "streaming_setting", "Performance"));
    assertEquals(7, PreferenceHelper.getInt(app, "data_transfer_setting", 5));
    assertEquals(15, PreferenceHelper.getInt(app, "bg_retention_setting", 15));
  }
}
