/*
 * Fetches order groups with one GET; latitude and longitude are primitives, so both query
 * parameters are always sent.
 */
package com.meldelia.levelup.core.net.api;

import io.reactivex.Single;
import retrofit2.http.GET;

import com.meldelia.levelup.core.model.orderahead.OrderGroup;

import retrofit2.http.Query;

import java.util.List;

public interface GroupedOrdersApi {

    @GET("v15/order_ahead/orders/groups")
    Single<List<OrderGroup>> groupedOrders(@Query("lat") final double latitude,
                                                        @Query("lng") final double longitude);
}
