package com.meldelia.levelup.ui.e.a;

import android.content.Context;

import com.meldelia.levelup.ui.loader.callback.AppConstantsLoaderCallbacks;

/**
 * {@link AppConstantsLoaderCallbacks} under its short name.
 */
public abstract class f_2 extends AppConstantsLoaderCallbacks {

    public f_2(Context context) {
        super(context);
    }
}
