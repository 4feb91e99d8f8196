package com.meldelia.levelup.ui.k;

/**
 * Request codes of the screens that the SDK starts for a result.
 */
public enum v {
    SELECT_PAYMENT_PREFERENCE_AUTO_RELOAD(101);

    public final int k;

    v(int requestCode) {
        k = requestCode;
    }
}
