package com.meldelia.levelup.core.net.api;

import c.b.n;

import com.meldelia.levelup.core.model.orderahead.OrderGroup;

import g.c.t;

import java.util.List;

public interface GroupedOrdersApi {

    /**
     * Latitude and longitude are primitive doubles, so lat and lng are always sent.
     */
    @g.c.f_2(a = "v15/order_ahead/orders/groups")
    n<List<OrderGroup>> groupedOrders(@t(a = "lat") final double latitude,
                                                        @t(a = "lng") final double longitude);
}
