package com.meldelia.levelup.core.net.b.a;

import android.content.Context;

import com.meldelia.levelup.core.net.a_2;
import com.meldelia.levelup.core.net.d_2;
import com.meldelia.levelup.core.net.request.factory.LoyaltyRequestFactory;

/**
 * {@link LoyaltyRequestFactory} under its short name.
 */
public final class u extends LoyaltyRequestFactory {

    public u(Context context, d_2 accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public a_2 a(long merchantId) {
        return buildGetLoyaltyRequest(merchantId);
    }
}
