/*
 * Starts the intent from the given activity by calling Activity.startActivity.
 */
package com.meldelia.levelup.ui.util;

import android.app.Activity;
import android.content.Intent;

public final class ActivityUtil {

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
