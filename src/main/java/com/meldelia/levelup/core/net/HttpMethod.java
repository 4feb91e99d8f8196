package com.meldelia.levelup.core.net;

/**
 * The HTTP method of a request.
 */
public enum HttpMethod {
    GET, POST, PUT, DELETE
}
