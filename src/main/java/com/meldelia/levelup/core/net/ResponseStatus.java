package com.meldelia.levelup.core.net;

/**
 * How a request ended.
 */
public enum ResponseStatus {
    OK, ERROR_BAD_REQUEST, ERROR_LOGIN_REQUIRED, ERROR_NOT_FOUND, ERROR_SERVER, ERROR_NETWORK;

    /** The status of an answer of the REST API; the Server header tells nothing more here. */
    public static ResponseStatus of(int code, String server) {
        return fromHttpStatus(code);
    }

    public static ResponseStatus fromHttpStatus(int code) {
        if (code >= 200 && code < 300) {
            return OK;
        }
        if (code == 401) {
            return ERROR_LOGIN_REQUIRED;
        }
        if (code == 404) {
            return ERROR_NOT_FOUND;
        }
        return code >= 500 ? ERROR_SERVER : ERROR_BAD_REQUEST;
    }
}
