package com.meldelia.levelup.ui.util;

import android.content.Context;
import android.content.Intent;

/**
 * Opens screens by the action that a string resource names; the manifest gives each screen its action.
 */
public class IntentUtil {

    public static Intent getActivityIntent(Context context, int actionResId) {
        return new Intent(context.getString(actionResId)).setPackage(context.getPackageName());
    }

    /** {@link #getActivityIntent(Context, int)} under the name some callers use. */
    public static Intent getActivityStartIntent(Context context, int actionResId) {
        return getActivityIntent(context, actionResId);
    }
}
