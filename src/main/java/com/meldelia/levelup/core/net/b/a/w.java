package com.meldelia.levelup.core.net.b.a;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.d_2;
import com.meldelia.levelup.core.net.j;

/**
 * Menu requests.
 */
public final class w extends b_2 {

    public w(Context context, d_2 accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /** Gets a menu by the URL that its location gives. */
    public ApiRequest a(String menuUrl) {
        return new ApiRequest(j.GET, menuUrl, null, d_4);
    }
}
