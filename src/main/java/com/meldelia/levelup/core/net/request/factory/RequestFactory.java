package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.AccessTokenRetriever;

/**
 * Base of the request factories: the context and who signs the requests.
 */
public class RequestFactory {

    protected final Context context;

    protected final AccessTokenRetriever accessTokenRetriever;

    public RequestFactory(Context context, AccessTokenRetriever accessTokenRetriever) {
        this.context = context.getApplicationContext();
        this.accessTokenRetriever = accessTokenRetriever;
    }
}
