package com.meldelia.levelup.core.util;

import java.util.Date;

/**
 * Where the SDK reads the time.
 */
public final class DateFactory {

    private DateFactory() {
    }

    public static Date now() {
        return new Date();
    }
}
