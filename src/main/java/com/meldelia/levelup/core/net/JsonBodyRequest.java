package com.meldelia.levelup.core.net;

import android.content.Context;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the API with a JSON body; its path may carry query parameters of its own, which
 * come before the given ones.
 */
public class JsonBodyRequest extends ApiRequest {

    public JsonBodyRequest(Context context, HttpMethod method, String apiVersion, String path, Map<String, String> query, JsonRequestBody body,
            AccessTokenRetriever accessTokenRetriever) {
        super(context, method, apiVersion, Uri.parse(path).getEncodedPath(), query(path, query),
            null == body ? null : body.toString(), accessTokenRetriever);
    }

    public JsonBodyRequest(Context context, HttpMethod method, String apiVersion, String path, Map<String, String> query,
            Map<String, String> headers, JsonRequestBody body, AccessTokenRetriever accessTokenRetriever) {
        this(context, method, apiVersion, path, query, body, accessTokenRetriever);
        this.headers.putAll(headers);
    }

    /** A request for a whole URL, such as the next page that an answer links to. */
    public JsonBodyRequest(Context context, HttpMethod method, Uri url, AccessTokenRetriever accessTokenRetriever) {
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
