package com.meldelia.levelup.core.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Picks the text to show.
 */
public final class DisplayTextUtil {

    /** The text when it has any, else the first string of the resources that has any. */
    public static String firstNonEmpty(Context context, int[] stringResIds, String text) {
        for (int i = 0; TextUtils.isEmpty(text) && i < stringResIds.length; i++) {
            text = context.getString(stringResIds[i]);
        }
        return text;
    }
}
