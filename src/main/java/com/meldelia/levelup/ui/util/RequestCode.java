package com.meldelia.levelup.ui.util;

/**
 * Request codes of the screens that the SDK starts for a result.
 */
public enum RequestCode {
    SELECT_PAYMENT_PREFERENCE_AUTO_RELOAD(101);

    public final int requestCode;

    RequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
