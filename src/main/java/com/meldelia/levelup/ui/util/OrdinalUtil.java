package com.meldelia.levelup.ui.util;

/**
 * The English ordinal suffix of a day of the month: 1 "st", 2 "nd", 3 "rd", 11 "th", 22 "nd".
 */
public final class OrdinalUtil {

    public static String getOrdinalSuffix(int day) {
        if (day % 100 >= 11 && day % 100 <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }
}
