package com.meldelia.levelup.core.net.b.a;

import android.content.Context;

import com.meldelia.levelup.core.net.AccessTokenRetriever;

/**
 * Base of the request factories: the context and who signs the requests.
 */
public class b_2 {

    protected final Context c;

    protected final AccessTokenRetriever d_4;

    public b_2(Context context, AccessTokenRetriever accessTokenRetriever) {
        c = context.getApplicationContext();
        d_4 = accessTokenRetriever;
    }
}
