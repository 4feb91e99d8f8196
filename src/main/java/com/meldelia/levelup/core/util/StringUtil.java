package com.meldelia.levelup.core.util;

import java.util.Locale;

public class StringUtil {

    /** Formats in a fixed locale, so that numbers read the same in URLs and keys on every device. */
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
