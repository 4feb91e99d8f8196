package com.meldelia.levelup.core.net;

/**
 * The HTTP method of a request.
 */
public enum j {
    GET, POST, PUT, DELETE
}
