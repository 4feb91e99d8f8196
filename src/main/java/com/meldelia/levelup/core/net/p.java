package com.meldelia.levelup.core.net;

/**
 * {@link ResponseStatus} under its short name.
 */
public final class p {

    public static final ResponseStatus OK = ResponseStatus.OK;

    public static final ResponseStatus ERROR_NOT_FOUND = ResponseStatus.ERROR_NOT_FOUND;

    public static final ResponseStatus ERROR_SERVER = ResponseStatus.ERROR_SERVER;

    private p() {
    }
}
