package com.meldelia.levelup.core.net;

/**
 * {@link LevelUpResponse} under its short name; {@code c} is the body.
 */
public class o extends ApiResponse {

    public final String c;

    /** The status. */
    public final ResponseStatus e;

    public o(int httpStatus, String data, ResponseStatus status) {
        super(httpStatus, data, status);
        c = data;
        e = status;
    }

    /** The status. */
    public ResponseStatus c() {
        return getStatus();
    }
}
