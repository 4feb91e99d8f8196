package com.meldelia.levelup.ui.k;

import android.content.Context;
import android.content.Intent;

import com.meldelia.levelup.ui.util.IntentUtil;

/**
 * {@link IntentUtil} under its short name.
 */
public final class l extends IntentUtil {

    public static Intent a(Context context, int actionResId) {
        return getActivityIntent(context, actionResId);
    }
}
