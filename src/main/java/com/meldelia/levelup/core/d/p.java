package com.meldelia.levelup.core.d;

import com.meldelia.levelup.core.util.StringUtil;

/**
 * {@link StringUtil} under its short name.
 */
public final class p extends StringUtil {

    public static String a(String format, Object... args) {
        return format(format, args);
    }
}
