package com.meldelia.levelup.core.util;

import java.util.Locale;

/**
 * Builds bundle keys namespaced by a class, so that keys of different classes never collide.
 */
public class Key {

    private static String key(String kind, Class<?> owner, String name) {
        return String.format(Locale.US, "%s.%s.%s", owner.getName(), kind, name);
    }

    /** A fragment argument key. */
    public static String arg(Class<?> owner, String name) {
        return key("ARG", owner, name);
    }

    /** An intent extra key. */
    public static String extra(Class<?> owner, String name) {
        return key("EXTRA", owner, name);
    }

    /** A saved instance state key. */
    public static String savedState(Class<?> owner, String name) {
        return key("SAVED_STATE", owner, name);
    }
}
