/*
 * Keeps the app's chosen language in a static field backed by the "language" preference. It
 * applies the language either to the shared Resources configuration or to a separate configuration
 * context per call. getLanguage loads the saved language lazily and stores English when none is
 * saved. setLanguage saves and applies a new language. applyStoredLocale sets the default Locale
 * and the resources from the saved value. The string helpers resolve resources in the chosen
 * locale without changing the global configuration.
 */
package com.sec.android.app.playgalaxy.link.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.model.Language;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.util.Locale;

public class LanguageManager {
  public static Language language;

  /**
   * return languages based index id on array
   */
  public static int getLanguageIndex(Context context) {
    String[] langs = context.getResources().getStringArray(R.array.language);
    String current = getLanguage(context).getCode();
    for (int i = 0; i < langs.length; i++) {
      if (current.equals(langs[i])) {
        return i;
      }
    }

    // When the current code is not in the array, the method returns index 1, not 0.
    return 1;
  }

  public static String getLocalizedString(Context context, int resId) {
    Language language = getLanguage(context);
    Locale locale = LanguageManager.toLocale(language.getCode());

    // get language string id
    Configuration configuration = context.getResources().getConfiguration();
    // A copy of the configuration is changed, so the context's own resources keep their locale.
    Configuration localizedConfiguration = new Configuration(configuration);
    localizedConfiguration.setLocale(locale);
    Context localizedContext = context.createConfigurationContext(localizedConfiguration);
    return localizedContext.getResources().getString(resId);
  }
  public static String getFormattedString(Context context, int resId, Object... args) {
    Language language = getLanguage(context);
    Locale locale = LanguageManager.toLocale(language.getCode());

    // get language string id
    Configuration configuration = context.getResources().getConfiguration();
    Configuration localizedConfiguration = new Configuration(configuration);
    localizedConfiguration.setLocale(locale);
    Context localizedContext = context.createConfigurationContext(localizedConfiguration);
    // Format arguments are applied by getString in the localized resources, so number formatting
    // follows the chosen locale.
    return localizedContext.getResources().getString(resId, args);
  }

  /**
   * A code with an underscore is split into language and country, so pt_BR gives pt and BR. Only
   * the first two parts are used, and a code with nothing after the underscore has no second part
   * to read.
   */
  public static Locale toLocale(String locale) {
    Locale result = null;
    if (!locale.contains("_")) {
      result = new Locale(locale);
    } else {
      String[] langs = locale.split("_");
      result = new Locale(langs[0], langs[1]);
    }

    return result;
  }

  public static void setLanguage(Context context, Language language) {
    if (language == null) {
      Logger.logVerboseMessage("Language", "Language null!!!");
      return;
    }
    // This is an identity comparison, so an equal but separate Language object is still saved and
    // applied.
    if (LanguageManager.language == language) {
      return;
    }

    PreferenceHelper.putObject(context, "language",language);

    // set locale language to system configuration
    LanguageManager.language = language;
    Locale locale = LanguageManager.toLocale(language.getCode());
    Resources res = context.getResources();

    Configuration config = res.getConfiguration();
    // Changes the shared configuration object in place, and then updateConfiguration pushes it to
    // the resources.
    config.setLocale(locale);
    res.updateConfiguration(config, res.getDisplayMetrics());
  }

  public static Language getLanguage(Context context) {
    if (LanguageManager.language == null || LanguageManager.language.getCode() == null) {
      LanguageManager.language = loadDefaultLanguage(context);
    }
    return LanguageManager.language;
  }

  public static void applyStoredLocale(Context context) {
    Language language = PreferenceHelper.getObject(context, "language", Language.class);
    // English is used here but not stored, unlike in loadDefaultLanguage.
    if(language == null || language.getCode() == null){
      language = new Language("English","en");
    }
    Locale locale = LanguageManager.toLocale(language.getCode());
    Locale.setDefault(locale);
    Configuration config = new Configuration();
    config.setLocale(locale);
    context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
  }

  /**
   * load the saved language, or store and return English if none is saved
   */
  private static Language loadDefaultLanguage(Context context) {
    Language lang = PreferenceHelper.getObject(context, "language", Language.class);
    if (lang == null || lang.getCode() == null) {
      lang = new Language(0, "English", "en");
      PreferenceHelper.putObject(context, "language", lang);
    }
    return lang;
  }
}
