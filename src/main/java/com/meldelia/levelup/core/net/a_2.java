package com.meldelia.levelup.core.net;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;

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

    /** The request's URL. */
    public URL a() throws a_3 {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            throw new a_3(e);
        }
    }

    /** The request has no URL that can be fetched. */
    public static final class a_3 extends Exception {

        a_3(Throwable cause) {
            super(cause);
        }
    }
}
