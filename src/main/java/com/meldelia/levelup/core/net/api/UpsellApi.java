package com.meldelia.levelup.core.net.api;

import c.b.n;

import com.meldelia.levelup.core.model.orderahead.Order;
import com.meldelia.levelup.core.model.orderahead.Upsell;

import g.c.o;

public interface UpsellApi {

    /**
     * The whole order is sent as the request body.
     */
    @o(a = "v15/upsells")
    n<Upsell> upsells(@g.c.a_2 final Order order);
}
