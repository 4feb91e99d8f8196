package com.meldelia.levelup.ui.fragment.interstitial;

import android.content.Context;

import com.meldelia.levelup.core.model.Interstitial;

/**
 * Which interstitials this app can show.
 */
public final class InterstitialUtil {

    /** One that only tells something, or one whose action opens a URL that it has. */
    public static boolean isSupported(Context context, Interstitial interstitial) {
        return "no_action".equals(interstitial.getType())
            || "url".equals(interstitial.getType()) && null != interstitial.getActionUrl();
    }
}
