/*
 * LevelUpRequest under another name. Both constructors pass through unchanged, and getUrl adds a
 * check that turns the stored URL string into a java.net.URL.
 */
package com.meldelia.levelup.core.net;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;

import java.util.Map;

/**
 * {@link LevelUpRequest} under the name some callers use.
 */
public class ApiRequest extends LevelUpRequest {

    public ApiRequest(HttpMethod method, String url, String body, AccessTokenRetriever accessTokenRetriever) {
        super(method, url, body, accessTokenRetriever);
    }

    public ApiRequest(Context context, HttpMethod method, String apiVersion, String path,
            Map<String, String> query, String body, AccessTokenRetriever accessTokenRetriever) {
        super(context, method, apiVersion, path, query, body, accessTokenRetriever);
    }

    /** The request's URL. */
    public URL getUrl() throws BadUrlException {
        try {
            // A string with no known protocol fails here with MalformedURLException, which is
            // wrapped so callers handle one checked type.
            return new URL(url);
        } catch (MalformedURLException e) {
            throw new BadUrlException(e);
        }
    }

    /** The request has no URL that can be fetched. */
    public static final class BadUrlException extends Exception {

        /**
         * Package-private, so only this package creates it, and the original parse error stays
         * reachable as the cause.
         */
        BadUrlException(Throwable cause) {
            super(cause);
        }
    }
}
