package com.meldelia.levelup.core.net;

/**
 * {@link LevelUpResponse} under its short name; {@code c} is the body.
 */
public class o extends ApiResponse {

    public final String c;

    public o(int httpStatus, String data, ResponseStatus status) {
        super(httpStatus, data, status);
        c = data;
    }
}
