package com.meldelia.levelup.core.net.b.a;

import android.content.Context;

import com.meldelia.levelup.core.net.a_2;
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
    public a_2 a(String menuUrl) {
        return new a_2(j.GET, menuUrl, null, d_4);
    }
}
