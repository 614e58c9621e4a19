/*
 * Stores the language choice as two independent boolean flags in a private preferences file named
 * settings. Static helpers open that file from whatever context they are given.
 */
package com.albenia.locationappmap;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The language choice, kept as two flags in the app's preferences.
 */
public class MySharedPreferences {
    private static final String PREFERENCES = "settings";
    private static final String ENGLISH = "english";
    private static final String BULGARIAN = "bulgarian";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean getEnglishLanguage(Context context) {
        // A flag that was never written reads as false, so before any choice both getters return
        // false.
        return preferences(context).getBoolean(ENGLISH, false);
    }

    public static void setEnglishLanguage(Context context, boolean value) {
        // Nothing clears the other flag, so callers must reset it themselves. apply updates memory
        // at once and writes to disk in the background.
        preferences(context).edit().putBoolean(ENGLISH, value).apply();
    }

    public static boolean getBulgarianLanguage(Context context) {
        return preferences(context).getBoolean(BULGARIAN, false);
    }

    public static void setBulgarianLanguage(Context context, boolean value) {
        preferences(context).edit().putBoolean(BULGARIAN, value).apply();
    }
}
