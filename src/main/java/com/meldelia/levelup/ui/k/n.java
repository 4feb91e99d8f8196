package com.meldelia.levelup.ui.k;

import com.meldelia.levelup.ui.util.LoaderIdUtil;

/**
 * {@link LoaderIdUtil} under its short name.
 */
public final class n extends LoaderIdUtil {

    public static int a() {
        return getNewLoaderId();
    }
}
