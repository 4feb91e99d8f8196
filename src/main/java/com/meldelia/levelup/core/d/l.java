package com.meldelia.levelup.core.d;

import com.meldelia.levelup.core.util.Key;

/**
 * {@link Key} under its short names.
 */
public final class l extends Key {

    public static String a(Class<?> owner, String name) {
        return arg(owner, name);
    }

    public static String b(Class<?> owner, String name) {
        return extra(owner, name);
    }

    public static String c(Class<?> owner, String name) {
        return savedState(owner, name);
    }
}
