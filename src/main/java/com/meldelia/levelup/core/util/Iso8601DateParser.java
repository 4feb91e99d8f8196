package com.meldelia.levelup.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the platform's ISO 8601 times.
 */
public final class Iso8601DateParser {

    /**
     * @param timeZone the zone of a time that names none.
     */
    public static Date parse(String iso8601, TimeZone timeZone) throws ParseException {
        if (null == iso8601) {
            throw new ParseException("No time", 0);
        }
        boolean zoned = iso8601.matches(".*(Z|[+-]\\d\\d:?\\d\\d)$");
        SimpleDateFormat format = new SimpleDateFormat(zoned ? "yyyy-MM-dd'T'HH:mm:ssXXX" : "yyyy-MM-dd'T'HH:mm:ss",
            Locale.US);
        format.setTimeZone(timeZone);
        return format.parse(iso8601);
    }

    /** A time that names its zone, or else one in UTC. */
    public static Date parseUtc(String iso8601) throws ParseException {
        return parse(iso8601, TimeZone.getTimeZone("UTC"));
    }
}
