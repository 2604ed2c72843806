/*
 * Checks what the application's onCreate restores, calling it twice on the same instance. The
 * first run is on a reset state. The second comes after session values and streaming preferences
 * are stored and the static copies are nulled, so it must read them back from storage. The
 * settings JSON is read by reflection and compared as an exact string, so key order and value
 * formats matter.
 */
package com.sec.android.app.playgalaxy.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Job 1: the process start restores the stored session and builds the settings from the stored preferences. */
@RunWith(RobolectricTestRunner.class)
public class PGLApplicationTest {
  private PGLApplication app;

  @Before
  public void setUp() {
    TestState.reset();
    app = (PGLApplication) RuntimeEnvironment.getApplication();
  }

  /**
   * settingsJson is private; String.valueOf turns a null field into "null", so a mismatch shows a
   * value instead of throwing.
   */
  private String settings() throws Exception {
    Field field = PGLApplication.class.getDeclaredField("settingsJson");
    field.setAccessible(true);
    return String.valueOf(field.get(app));
  }

  @Test
  public void onCreateRestoresSessionAndSettingsWithDefaultsWhenAbsent() throws Exception {
    // With nothing stored, the access token is empty and the settings hold the defaults: vibration
    // Off, retention 15, Performance, FHD and bitrate 5.
    app.onCreate();
    assertEquals("", PGLApplication.accessToken);
    assertEquals("{\"VIBRATION\":\"Off\",\"BGRETENTIONTIME\":15,\"STREAMOPTION\":\"Performance\","
        + "\"RESOLUTION\":\"FHD\",\"BITRATE\":5}", settings());

    PGLApplication.setAccessToken(app, "access-1");
    PGLApplication.setRefreshToken(app, "refresh-1");
    PGLApplication.setEmail(app, "mail-hash");
    PGLApplication.setAvatarUrl(app, "http://127.0.0.1/a.png");
    PGLApplication.setUserId(app, "user-hash");
    PreferenceHelper.putObject(app, "token", "t-1");
    PreferenceHelper.putObject(app, "vibration_setting", true);
    PreferenceHelper.putObject(app, "bg_retention_setting", 60);
    PreferenceHelper.putObject(app, "streaming_setting", "Quality");
    PreferenceHelper.putObject(app, "render_setting", "HD");
    PreferenceHelper.putObject(app, "data_transfer_setting", 20);
    // Nulling the statics makes the values asserted below come from storage, not from what the
    // setters left in memory.
    PGLApplication.accessToken = PGLApplication.refreshToken = PGLApplication.email = null;
    PGLApplication.avatarUrl = PGLApplication.userId = PGLApplication.token = null;

    app.onCreate();
    assertEquals("t-1", PGLApplication.token);
    assertEquals("access-1", PGLApplication.accessToken);
    assertEquals("refresh-1", PGLApplication.refreshToken);
    assertEquals("mail-hash", PGLApplication.email);
    assertEquals("http://127.0.0.1/a.png", PGLApplication.avatarUrl);
    assertEquals("user-hash", PGLApplication.userId);
    // Nothing in the test stores a region; onCreate sets it.
    assertEquals("KOR", PGLApplication.region);
    // Each preference fills one key: vibration true gives On, retention 60, streaming Quality,
    // render HD, and data transfer 20 gives BITRATE.
    assertEquals("{\"VIBRATION\":\"On\",\"BGRETENTIONTIME\":60,\"STREAMOPTION\":\"Quality\","
        + "\"RESOLUTION\":\"HD\",\"BITRATE\":20}", settings());
    assertNotNull(app.getApiService());
    assertNotNull(app.getRegularTypeface());
  }
}
