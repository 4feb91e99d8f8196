package com.meldelia.levelup.core.net;

/**
 * {@link LevelUpResponse} under the name some callers use.
 */
public class ApiResponse extends LevelUpResponse {

    public ApiResponse(int httpStatus, String data, ResponseStatus status) {
        super(httpStatus, data, status);
    }
}
