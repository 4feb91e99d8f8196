package com.meldelia.levelup.core.model;

/**
 * One error that the platform gives for a request.
 */
public final class Error {

    private final String message;

    public Error(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
