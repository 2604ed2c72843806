/*
 * Holds process-wide state for the app: the signed-in user's tokens and profile in static fields,
 * lazily created helpers (Gson, Parsec, CoreNative), the typefaces and the settings JSON sent to
 * the PC. onCreate publishes the instance, loads the native libraries, reads the saved user values
 * from preferences and builds the settings JSON. Callers of getInstance, getApiService or the
 * typeface getters therefore depend on onCreate having run. Each static setter writes both the
 * field and its preference key, keeping the two in step for the next launch.
 */
package com.sec.android.app.playgalaxy.link;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.google.gson.Gson;

import com.sec.android.app.playgalaxy.link.api.CoreNative;
import com.sec.android.app.playgalaxy.link.api.logging.LogApi;
import com.sec.android.app.playgalaxy.link.api.logging.LogApiClient;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.model.ParsecStatus;
import com.sec.android.app.playgalaxy.link.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import parsec.bindings.Parsec;

public class PGLApplication extends Application {

    /**
     * Set by onCreate; getInstance returns it from then on.
     */
    private static PGLApplication instance;

    private Gson gson;
    private LogApi apiService;
    private JSONObject settingsJson;
    private Typeface regularTypeface;
    private Typeface mediumTypeface;

    public static String token;
    public static String accessToken;
    public static String refreshToken;
    public static String email;
    public static String avatarUrl;
    public static String userId;
    public static String region;

    public static boolean isConfigured;
    public static boolean isUserTouched;

    private boolean ready = true;

    private Parsec parsec;
    /**
     * Static, so the libraries are loaded once per process even when more than one PGLApplication
     * object exists.
     */
    private static boolean nativeLoaded;

    public static String[] getStreamingOptions(Context context) {
        return new String[] {
                LanguageManager.getLocalizedString(context, R.string.performance),
                LanguageManager.getLocalizedString(context, R.string.quality)
        };
    }

    public static String[] getResolutionOptions(Context context) {
        return new String[] {
                LanguageManager.getLocalizedString(context, R.string.fhd_label),
                LanguageManager.getLocalizedString(context, R.string.hd_label)
        };
    }

    /**
     * Updates the in-memory value and persists it under the key that onCreate reads back, so both
     * places must use the same key string.
     */
    public static void setAccessToken(Context context, String accessToken) {
        PGLApplication.accessToken = accessToken;
        PreferenceHelper.putObject(context, "access token", PGLApplication.accessToken);
    }

    public static void setRefreshToken(Context context, String refreshToken) {
        PGLApplication.refreshToken = refreshToken;
        PreferenceHelper.putObject(context, "refresh token", PGLApplication.refreshToken);
    }

    public static void setEmail(Context context, String email) {
        PGLApplication.email = email;
        PreferenceHelper.putObject(context, "email", PGLApplication.email);
    }

    public static void setAvatarUrl(Context context, String avatarUrl) {
        PGLApplication.avatarUrl = avatarUrl;
        PreferenceHelper.putObject(context, "avatar url", PGLApplication.avatarUrl);
    }

    public static void setUserId(Context context, String userId) {
        PGLApplication.userId = userId;
        PreferenceHelper.putObject(context, "user_id", PGLApplication.userId);
    }

    /**
     * Before onCreate has run, instance is null and a new object is built with the constructor;
     * afterwards the object published by onCreate is returned.
     */
    public static synchronized PGLApplication getInstance() {
        if (instance == null) {
            synchronized (PGLApplication.class) {
                if (instance == null) instance = new PGLApplication();
            }
        }
        return instance;
    }

    public CoreNative coreNative;
    /**
     * Created on first use and then reused, so every caller shares one CoreNative built with this
     * application.
     */
    public CoreNative getCoreNative() {
        if (coreNative == null) {
            coreNative = new CoreNative(this);
        }
        return coreNative;
    }

    /**
     * Parallel to getBitrateOptions: index i here is the number in the label at index i there,
     * e.g. index 6 gives 50 and "50 Mbits", so both arrays must change together.
     */
    public static int[] getBitrateValues() {
        return new int[] {5, 10, 15, 20, 25, 30, 50};
    }

    public static String[] getBitrateOptions() {
        return new String[] { "5 Mbits", "10 Mbits", "15 Mbits", "20 Mbits", "25 Mbits", "30 Mbits",
        "50 Mbits" };
    }

    /**
     * Parallel to getBgRetentionOptions, which formats the same 15, 30 and 60 into the minutes
     * string; keep the two in the same order.
     */
    public static int[] getBgRetentionValues(Context context) {
        return new int[]{15, 30, 60};
    }

    public static String[] getBgRetentionOptions(Context context) {
        return new String[] { LanguageManager.getFormattedString(context, R.string.minutes, 15), LanguageManager.getFormattedString(context, R.string.minutes, 30),
                LanguageManager.getFormattedString(context, R.string.minutes, 60) };
    }

    /**
     * Shares the lazily created Gson with getGson.
     */
    public <T> String toJson(T object) {
        if (gson == null) {
            gson = new Gson();
        }

        return gson.toJson(object);
    }

    /**
     * Replaces the JSON that sendSettingsToPc sends; buildSettingsJson is not run again while this
     * is non-null.
     */
    public void setSettings(JSONObject settings) {
        this.settingsJson = settings;
        Logger.logDebug("settingObj = " + settingsJson.toString());
    }

    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }

        return gson;
    }

    public LogApi getApiService() {
        return apiService;
    }

    public Parsec getParsec() {
        if (parsec == null) {
            parsec = new Parsec();
        }

        return parsec;
    }

    /**
     * Loads the native libraries of Parsec and of the JNI classes once per process. Call before
     * the first native call.
     */
    public synchronized void initialize() {
        if (nativeLoaded) {
            return;
        }
        System.loadLibrary("parsec");
        System.loadLibrary("pglcore");
        nativeLoaded = true;
    }

    public ParsecStatus getConnectionState() {
        return getParsec().getConnectionStatus();
    }

    public Typeface getRegularTypeface() {
        return regularTypeface;
    }

    public Typeface getMediumTypeface() {
        return mediumTypeface;
    }

    /**
     * Rebuilds the settings JSON from saved preferences, each with a default. With nothing saved
     * it yields VIBRATION "Off", BGRETENTIONTIME 15, STREAMOPTION "Performance", RESOLUTION "FHD"
     * and BITRATE 5. If put throws, the exception is logged and settingsJson keeps the keys added
     * before it.
     */
    private void buildSettingsJson() {
        try {
            settingsJson = new JSONObject();

            Context context = getApplicationContext();

            settingsJson.put("VIBRATION",
                    PreferenceHelper.getBoolean(context, "vibration_setting", false) ? "On" : "Off");
            settingsJson.put("BGRETENTIONTIME",
                    PreferenceHelper.getInt(context, "bg_retention_setting", 15));
            settingsJson.put("STREAMOPTION",
                    PreferenceHelper.getString(context, "streaming_setting", "Performance"));
            settingsJson.put("RESOLUTION",
                    PreferenceHelper.getString(context,"render_setting", "FHD"));
            settingsJson.put("BITRATE",
                    PreferenceHelper.getInt(context, "data_transfer_setting", 5));
        } catch (JSONException exception) {
            Logger.logThrowableStack(exception);
        }
    }

    // Registers the logger configured with the app id.
    public void  initAnalytics() {
        timber.log.Timber.plant(new com.github.tony19.timber.loggly.LogglyTree("YOUR_ANALYTICS_APP_ID"));
    }

    public boolean isReady() {
        return ready;
    }

    public void sendSettingsToPc() {
        Logger.logDebug("Send setting to PC");

        // Builds the JSON on first use if neither onCreate nor setSettings has supplied it.
        if (settingsJson == null) {
            buildSettingsJson();
        }

        Logger.logDebug("settingObj = " + settingsJson.toString());
        // The payload is the JSON prefixed with a backspace character, and the size passed is the
        // JSON length plus 2; a 100-character JSON gives a 101-character value and size 102.
        int type = 600;
        String value = "\b" + settingsJson.toString();
        int size = settingsJson.toString().length() + 2;
        getCoreNative().SendPacketData(type, value, size);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Store the context in a global variable so it can be used to get any context later
        // from any class
        instance = this;

        Logger.logDebug("Starting application...");

        // A signed-in user reaches the main screen without SignInActivity, whose initialize() call
        // would load the natives; MainActivity.onResume already calls into them.
        initialize();

        token = PreferenceHelper.getObject(this.getApplicationContext(), "token", String.class);
        accessToken = PreferenceHelper.getObject(this.getApplicationContext(), "access token", String.class);
        refreshToken = PreferenceHelper.getObject(this.getApplicationContext(), "refresh token", String.class);
        email = PreferenceHelper.getObject(this.getApplicationContext(), "email", String.class);
        avatarUrl = PreferenceHelper.getObject(this.getApplicationContext(), "avatar url", String.class);
        userId = PreferenceHelper.getObject(this.getApplicationContext(), "user_id", String.class);
        // region is not read from preferences; it is reset to "KOR" on every start.
        region = "KOR";
        gson = new Gson();
        // apiService stays null until this line runs, so getApiService returns null before it.
        apiService = LogApiClient.getRetrofit().create(LogApi.class);

        // Built once here from preferences; later preference changes reach the PC only through
        // setSettings.
        buildSettingsJson();

        initAnalytics();

        // The typeface getters return null until these two lines have run.
        mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
    }
}
