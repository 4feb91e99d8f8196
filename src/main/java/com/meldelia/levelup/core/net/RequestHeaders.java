package com.meldelia.levelup.core.net;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The headers of an API request.
 */
public final class RequestHeaders {

    /** The headers that every request sends; the map may be added to. */
    public static Map<String, String> getDefaultHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }
}
