package com.meldelia.levelup.core.net.b.a;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.AccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;

/**
 * Menu requests.
 */
public final class w extends b_2 {

    public w(Context context, AccessTokenRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /** Gets a menu by the URL that its location gives. */
    public ApiRequest a(String menuUrl) {
        return new ApiRequest(HttpMethod.GET, menuUrl, null, d_4);
    }
}
