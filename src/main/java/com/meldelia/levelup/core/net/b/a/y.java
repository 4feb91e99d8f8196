package com.meldelia.levelup.core.net.b.a;

import android.content.Context;

import com.meldelia.levelup.core.net.a_2;
import com.meldelia.levelup.core.net.d_2;
import com.meldelia.levelup.core.net.j;

/**
 * Payment method requests.
 */
public final class y extends b_2 {

    public y(Context context, d_2 accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /** Gets the user's payment method. */
    public a_2 a() {
        return new a_2(c, j.GET, "v15", "payment_method", null, null, d_4);
    }

    /** Deactivates the user's payment method. */
    public a_2 d() {
        return new a_2(c, j.DELETE, "v15", "payment_method", null, null, d_4);
    }
}
