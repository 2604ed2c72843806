/*
 * Static wrapper over the app's default SharedPreferences, which are cached on first use from the
 * application context. getObject and putObject pick the storage call by type: String, Boolean,
 * Float, Integer, Long and Set map to native preference types, and any other class is stored as a
 * Gson JSON string.
 */
package com.sec.android.app.playgalaxy.link.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sec.android.app.playgalaxy.link.PGLApplication;

import java.util.HashSet;
import java.util.Set;

public class PreferenceHelper {
  /**
   * Filled lazily by whichever method runs first. Every method checks it, so they can be called in
   * any order.
   */
  private static SharedPreferences pref;

  public static int getInt(Context context, String key, int defValue) {
    if (pref == null) {
      pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
    return pref.getInt(key, defValue);
  }

  @SuppressWarnings("unchecked")
  public static <T extends Object> T getObject(Context context, String key, Class<T> clazz) {
    if (pref == null) {
      pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
    // Types are matched by exact class. A missing key returns "", false, 0 or an empty set rather
    // than null.
    if (clazz == String.class) {
      return (T) pref.getString(key, "");
    } else if (clazz == Boolean.class) {
      return (T) (Boolean) pref.getBoolean(key, false);
    } else if (clazz == Float.class) {
      return (T) (Float) pref.getFloat(key, 0);
    } else if (clazz == Integer.class) {
      return (T) (Integer) pref.getInt(key, 0);
    } else if (clazz == Long.class) {
      return (T) (Long) pref.getLong(key, 0);
    } else if (clazz == Set.class) {
      return (T) pref.getStringSet(key,new HashSet<>());
    } else {
      // A missing key gives an empty string, which Gson turns into null. That is why
      // LanguageManager checks the result for null.
      String json = pref.getString(key, "");
      return PGLApplication.getInstance().getGson().fromJson(json, clazz);
    }
  }

  public static String getString(Context context, String key, String defValue) {
    if (pref == null) {
      pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
    return pref.getString(key, defValue);
  }

  @SuppressWarnings("unchecked")
  public static <T extends Object> void putObject(Context context, String key, T value) {
    if (pref == null) {
      pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
    SharedPreferences.Editor editor = pref.edit();
    String json = "";
    if (value instanceof String) {
      json = (String) value;
      editor.putString(key, json);
    } else if (value instanceof Boolean) {
      editor.putBoolean(key, (Boolean) value);
    } else if (value instanceof Float) {
      editor.putFloat(key, (Float) value);
    } else if (value instanceof Integer) {
      editor.putInt(key, (Integer) value);
    } else if (value instanceof Long) {
      editor.putLong(key, (Long) value);
    } else if (value instanceof Set) {
      editor.putStringSet(key, (Set<String>) value);
    } else {
      // Serializes with PGLApplication's toJson, while reads use the Gson instance returned by
      // getGson.
      json = PGLApplication.getInstance().toJson(value);
      editor.putString(key, json);
    }

    // apply updates the in-memory values at once and writes to disk asynchronously, so a read
    // right after it already sees the new value.
    editor.apply();
  }

  public static boolean getBoolean(Context context, String key, boolean defValue) {
    if (pref == null) {
      pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
    return pref.getBoolean(key, defValue);
  }
}
