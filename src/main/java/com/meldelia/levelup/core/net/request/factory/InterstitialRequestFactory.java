/*
 * Builds the signed v15 GET for what a merchant shows after one order, keyed by the order's UUID.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.AccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;

/**
 * Requests for what a merchant shows after an order.
 */
public final class InterstitialRequestFactory extends RequestFactory {

    public InterstitialRequestFactory(Context context, AccessTokenRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public ApiRequest buildGetInterstitialRequest(String orderUuid) {
        // The UUID becomes a path segment as given, giving orders/<uuid>/interstitial.
        return new ApiRequest(context, HttpMethod.GET, "v15", "orders/" + orderUuid + "/interstitial", null, null, accessTokenRetriever);
    }
}
