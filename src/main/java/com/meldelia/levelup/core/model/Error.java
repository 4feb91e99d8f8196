package com.meldelia.levelup.core.model;

/**
 * One error that the platform gives for a request.
 */
public final class Error {

    private final String object;

    private final String property;

    private final String message;

    public Error(String object, String property, String message) {
        this.object = object;
        this.property = property;
        this.message = message;
    }

    public String getObject() {
        return object;
    }

    public String getProperty() {
        return property;
    }

    public String getMessage() {
        return message;
    }
}
