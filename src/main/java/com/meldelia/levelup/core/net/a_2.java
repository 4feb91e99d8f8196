package com.meldelia.levelup.core.net;

import android.content.Context;

import java.util.Map;

/**
 * {@link LevelUpRequest} under its short name.
 */
public class a_2 extends ApiRequest {

    public a_2(j method, String url, String body, d_2 accessTokenRetriever) {
        super(method, url, body, accessTokenRetriever);
    }

    public a_2(Context context, j method, String apiVersion, String path,
            Map<String, String> query, String body, d_2 accessTokenRetriever) {
        super(context, method, apiVersion, path, query, body, accessTokenRetriever);
    }
}
