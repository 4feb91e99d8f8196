package com.meldelia.levelup.core.util;

/**
 * {@link Key} under the name some callers use; their keys are fragment arguments.
 */
public final class KeyUtil extends Key {

    public static String makeKey(Class<?> owner, String name) {
        return arg(owner, name);
    }
}
