package com.meldelia.levelup.core.net.b.a;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.d_2;
import com.meldelia.levelup.core.net.request.factory.LoyaltyRequestFactory;

/**
 * {@link LoyaltyRequestFactory} under its short name.
 */
public final class u extends LoyaltyRequestFactory {

    public u(Context context, d_2 accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public ApiRequest a(long merchantId) {
        return buildGetLoyaltyRequest(merchantId);
    }
}
