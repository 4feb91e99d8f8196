package com.meldelia.levelup.core.storage;

import android.content.Context;

/**
 * {@link PreferenceUtil} under its short name.
 */
public class d_2 extends PreferenceUtil {

    public static boolean a(Context context, String key, boolean defaultValue) {
        return getBoolean(context, key, defaultValue);
    }

    public static void b(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static String a(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public static void b(Context context, String key, String value) {
        putString(context, key, value);
    }
}
