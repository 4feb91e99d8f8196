/*
 * Builds GETs for menus addressed by a full URL rather than a versioned path.
 */
package com.meldelia.levelup.core.net.request.factory;

import com.meldelia.levelup.core.net.request.factory.RequestFactory;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.AccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;

/**
 * Menu requests.
 */
public final class MenuRequestFactory extends RequestFactory {

    public MenuRequestFactory(Context context, AccessTokenRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /** Gets a menu by the URL that its location gives. */
    public ApiRequest buildGetMenuRequest(String menuUrl) {
        // This ApiRequest constructor takes the URL whole, with no context or API version; the URL
        // is not built here, and the retriever is still passed.
        return new ApiRequest(HttpMethod.GET, menuUrl, null, accessTokenRetriever);
    }
}
