/*
 * Builds signed v15 requests on the user's single payment_method resource.
 */
package com.meldelia.levelup.core.net.request.factory;

import com.meldelia.levelup.core.net.request.factory.RequestFactory;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.AccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;

/**
 * Payment method requests.
 */
public final class PaymentMethodRequestFactory extends RequestFactory {

    public PaymentMethodRequestFactory(Context context, AccessTokenRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /** Gets the user's payment method. */
    public ApiRequest buildGetPaymentMethodRequest() {
        // GET reads the resource; the path carries no id.
        return new ApiRequest(context, HttpMethod.GET, "v15", "payment_method", null, null, accessTokenRetriever);
    }

    /** Deactivates the user's payment method. */
    public ApiRequest buildDeactivatePaymentMethodRequest() {
        // Same path as the GET; only the DELETE method tells the two apart, so it must not be
        // changed when copying one.
        return new ApiRequest(context, HttpMethod.DELETE, "v15", "payment_method", null, null, accessTokenRetriever);
    }
}
