package com.meldelia.levelup.core.net;

import android.content.Context;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the API with a JSON body; its path may carry query parameters of its own, which
 * come before the given ones.
 */
public class n extends ApiRequest {

    public n(Context context, j method, String apiVersion, String path, Map<String, String> query, l body,
            d_2 accessTokenRetriever) {
        super(context, method, apiVersion, Uri.parse(path).getEncodedPath(), query(path, query),
            null == body ? null : body.toString(), accessTokenRetriever);
    }

    public n(Context context, j method, String apiVersion, String path, Map<String, String> query,
            Map<String, String> headers, l body, d_2 accessTokenRetriever) {
        this(context, method, apiVersion, path, query, body, accessTokenRetriever);
        this.headers.putAll(headers);
    }

    /** A request for a whole URL, such as the next page that an answer links to. */
    public n(Context context, j method, Uri url, d_2 accessTokenRetriever) {
        super(method, url.toString(), null, accessTokenRetriever);
    }

    private static Map<String, String> query(String path, Map<String, String> query) {
        Uri uri = Uri.parse(path);
        Map<String, String> all = new LinkedHashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            all.put(name, uri.getQueryParameter(name));
        }
        if (null != query) {
            all.putAll(query);
        }
        return all;
    }
}
