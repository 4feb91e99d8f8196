/*
 * Static reads and writes of booleans and strings in one private SharedPreferences file, looked up
 * again on each call from the application context.
 */
package com.meldelia.levelup.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store. {@link PreferenceStorage} is the same store.
 */
public class PreferenceUtil {

    private static SharedPreferences preferences(Context context) {
        // The file name is the package name with _preferences appended, opened in MODE_PRIVATE;
        // since the application context is used, any Context reaches the same file.
        return context.getApplicationContext().getSharedPreferences(
            context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
