package com.meldelia.levelup.core.net;

import android.content.Context;

import java.util.Map;

/**
 * {@link LevelUpRequest} under the name some callers use.
 */
public class ApiRequest extends LevelUpRequest {

    public ApiRequest(j method, String url, String body, d_2 accessTokenRetriever) {
        super(method, url, body, accessTokenRetriever);
    }

    public ApiRequest(Context context, j method, String apiVersion, String path,
            Map<String, String> query, String body, d_2 accessTokenRetriever) {
        super(context, method, apiVersion, path, query, body, accessTokenRetriever);
    }
}
