package com.meldelia.levelup.ui.k;

import android.content.Context;

import com.meldelia.levelup.core.net.LevelUpResponse;
import com.meldelia.levelup.ui.util.ErrorParsingUtil;

/**
 * {@link ErrorParsingUtil} under its short name.
 */
public final class g_2 extends ErrorParsingUtil {

    public static String a(Context context, LevelUpResponse response) {
        return getErrorMessage(context, response);
    }

    public static String b(Context context, LevelUpResponse response) {
        return getErrorTitle(context, response);
    }
}
