package com.meldelia.levelup.core.net.api;

import c.b.n;

import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;

import g.c.t;

import java.util.List;

public interface SuggestedOrderApi {

    /**
     * location_id is a primitive long and is always sent. The types value is passed through as a
     * single string.
     */
    @g.c.f_2(a = "v15/order_ahead/orders/suggested")
    n<List<SuggestedOrder>> suggestedOrders(
            @t(a = "location_id") final long locationId,
            @t(a = "types") final String types);
}
