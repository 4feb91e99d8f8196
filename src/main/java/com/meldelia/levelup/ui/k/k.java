package com.meldelia.levelup.ui.k;

import android.view.View;
import android.widget.TextView;

import com.meldelia.levelup.ui.util.KeyboardUtil;

/**
 * {@link KeyboardUtil} under its short name.
 */
public final class k extends KeyboardUtil {

    public static void a(TextView field, Runnable action) {
        setOnDoneAction(field, action);
    }

    public static void b(View view) {
        hideKeyboard(view);
    }
}
