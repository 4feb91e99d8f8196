/*
 * Describes one call to the platform's REST API and performs it with HttpURLConnection. The URL is
 * either taken whole or built from DefaultSettings' base URL plus API version, path and query.
 * send() adds Accept, an Authorization header when a token is available, the extra headers and the
 * UTF-8 body, then wraps status, body and Link header in an ApiResponse. Every field, headers
 * included, is parceled, so a request can pass between components.
 */
package com.meldelia.levelup.core.net;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.model.AccessToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A request to the platform's API: method, URL, JSON body, and who signs it. Requests are made
 * as {@link ApiRequest}, so that they can be held under either name.
 */
public class LevelUpRequest implements Parcelable {

    public static final Parcelable.Creator<LevelUpRequest> CREATOR = new Parcelable.Creator<LevelUpRequest>() {
        @Override
        public LevelUpRequest createFromParcel(Parcel in) {
            // Reads in writeToParcel's order. A parceled subclass such as JsonBodyRequest comes
            // back as a plain ApiRequest with the same method, URL, body, retriever and headers.
            LevelUpRequest request = new ApiRequest(HttpMethod.valueOf(in.readString()), in.readString(), in.readString(),
                (AccessTokenRetriever) in.readParcelable(LevelUpRequest.class.getClassLoader()));
            in.readMap(request.headers, null);
            return request;
        }

        @Override
        public LevelUpRequest[] newArray(int size) {
            return new LevelUpRequest[size];
        }
    };

    private final HttpMethod method;

    protected final String url;

    private final String body;

    private final AccessTokenRetriever accessTokenRetriever;

    /** Headers sent beside the ones that every request has. */
    protected final Map<String, String> headers = new HashMap<>();

    public LevelUpRequest(HttpMethod method, String url, String body, AccessTokenRetriever accessTokenRetriever) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.accessTokenRetriever = accessTokenRetriever;
    }

    /**
     * @param path relative to the API version, for example "users".
     * @param query query parameters, or null.
     */
    public LevelUpRequest(Context context, HttpMethod method, String apiVersion, String path,
            Map<String, String> query, String body, AccessTokenRetriever accessTokenRetriever) {
        // The base URL is read from DefaultSettings once, here, so a later setBaseUrl does not
        // change a request that is already built.
        this(method, buildUrl(apiVersion, path, query), body, accessTokenRetriever);
    }

    private static String buildUrl(String apiVersion, String path, Map<String, String> query) {
        Uri.Builder builder = Uri.parse(DefaultSettings.getBaseUrl()).buildUpon()
            .appendEncodedPath(apiVersion).appendEncodedPath(path);
        if (null != query) {
            for (Map.Entry<String, String> parameter : query.entrySet()) {
                builder.appendQueryParameter(parameter.getKey(), parameter.getValue());
            }
        }
        return builder.build().toString();
    }

    /**
     * Sends the request and waits for the answer; call it off the main thread.
     */
    public ApiResponse send(Context context) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method.name());
            connection.setRequestProperty("Accept", "application/json");
            // With no retriever, or a null token, the request is sent unsigned.
            AccessToken token = null != accessTokenRetriever ? accessTokenRetriever.getAccessToken(context) : null;
            if (null != token) {
                connection.setRequestProperty("Authorization", "token " + token.getAccessToken());
            }
            // Extra headers are set after Accept and Authorization, so an extra header with the
            // same name replaces the earlier one.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (null != body) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // For status 400 and above getInputStream throws, so the error stream is read instead.
            // It can be null when there is no body, which leaves data null.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String data = null == in ? null : read(in);
            ApiResponse response = new ApiResponse(code, data, ResponseStatus.fromHttpStatus(code));
            response.link = connection.getHeaderField("Link");
            return response;
        } catch (IOException e) {
            // Any I/O failure becomes status 0, no body and ERROR_NETWORK, instead of an exception
            // reaching the caller.
            return new ApiResponse(0, null, ResponseStatus.ERROR_NETWORK);
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = stream.read(buffer); n >= 0; n = stream.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match CREATOR: method name, URL, body, retriever, headers. The
        // retriever parcels through its own Parcelable form.
        dest.writeString(method.name());
        dest.writeString(url);
        dest.writeString(body);
        dest.writeParcelable(accessTokenRetriever, flags);
        dest.writeMap(headers);
    }
}
