package com.meldelia.levelup.core.net.b.a;

import android.content.Context;

import com.meldelia.levelup.core.net.a_2;
import com.meldelia.levelup.core.net.DefaultAccessTokenRetriever;
import com.meldelia.levelup.core.net.j;

/**
 * Location requests.
 */
public final class t extends b_2 {

    public t(Context context) {
        super(context, new DefaultAccessTokenRetriever());
    }

    /** Gets one location. */
    public a_2 a(long locationId) {
        return new a_2(c, j.GET, "v15", "locations/" + locationId, null, null, d_4);
    }

    /** The map image of a location. */
    public a_2 a(Context context, long locationId) {
        return new a_2(c, j.GET, "v15", "locations/" + locationId + "/static_map", null, null, d_4);
    }
}
