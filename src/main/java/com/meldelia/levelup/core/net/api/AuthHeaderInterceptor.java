/*
 * Stamps every outgoing OkHttp request with JSON Accept, user agent, device model and API key
 * headers, plus an Authorization header when the token source currently holds a token. The token
 * is read again on each request, so a token that is set or replaced later is used by the next
 * call.
 */
package com.meldelia.levelup.core.net.api;

import com.meldelia.levelup.core.model.AccessToken;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An {@link okhttp3.t} implementation which attaches auth headers to each API
 * request.
 */
/* package */final class AuthHeaderInterceptor implements Interceptor {

    private final String apiKey;

    private final String deviceModel;

    private final TokenSource tokenSource;

    private final String userAgent;

    /* package */AuthHeaderInterceptor(final String key,
                                       final String model,
                                       final TokenSource source,
                                       final String agent) {
        apiKey = key;
        deviceModel = model;
        tokenSource = source;
        userAgent = agent;
    }

    @Override
    public final Response intercept(final Interceptor.Chain chain) throws IOException {

        final Request originalRequest = chain.request();
        // header() replaces any value the request already carried under these names; the method
        // and body are carried over unchanged.
        final Request.Builder requestBuilder = originalRequest.newBuilder()
                // Ask for JSON responses.
                .header("Accept", "application/json")
                .header("User-Agent", userAgent)
                .header("X-Device-Model", deviceModel)
                .header("X-LevelUp-API-Key", apiKey)
                .method(originalRequest.method(), originalRequest.body());
        // A missing token source or a null token sends the request without authorization; for a
        // token abc the header becomes "token abc".
        final AccessToken token = null != tokenSource ? tokenSource.getToken() : null;
        if (null != token) {
            final String auth = String.format("token %s",
                    token.getAccessToken());
            requestBuilder.header("Authorization", auth);
        }

        return chain.proceed(requestBuilder.build());
    }
}
