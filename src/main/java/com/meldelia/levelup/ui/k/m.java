package com.meldelia.levelup.ui.k;

import android.app.Activity;
import android.view.View;

import com.meldelia.levelup.ui.util.ViewUtil;

/**
 * {@link ViewUtil} under its short name.
 */
public final class m extends ViewUtil {

    public static <T extends View> T a(Activity activity, int id) {
        return findViewById(activity, id);
    }

    public static <T extends View> T b(View parent, int id) {
        return findView(parent, id);
    }
}
