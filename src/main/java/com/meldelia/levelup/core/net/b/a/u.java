package com.meldelia.levelup.core.net.b.a;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.AccessTokenRetriever;
import com.meldelia.levelup.core.net.request.factory.LoyaltyRequestFactory;

/**
 * {@link LoyaltyRequestFactory} under its short name.
 */
public final class u extends LoyaltyRequestFactory {

    public u(Context context, AccessTokenRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public ApiRequest a(long merchantId) {
        return buildGetLoyaltyRequest(merchantId);
    }
}
