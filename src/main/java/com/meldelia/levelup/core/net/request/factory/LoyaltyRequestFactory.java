/*
 * Builds the signed v15 GET for the user's loyalty at one merchant.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.util.StringUtil;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.AccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;

/**
 * Loyalty requests.
 */
public class LoyaltyRequestFactory extends RequestFactory {

    public LoyaltyRequestFactory(Context context, AccessTokenRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /** Gets the user's loyalty at the merchant. */
    public ApiRequest buildGetLoyaltyRequest(long merchantId) {
        // The merchant id fills merchants/%d/loyalty, e.g. 7 gives merchants/7/loyalty; the path
        // names no user.
        return new ApiRequest(context, HttpMethod.GET, "v15", StringUtil.format("merchants/%d/loyalty", merchantId), null, null, accessTokenRetriever);
    }
}
