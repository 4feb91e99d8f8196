/*
 * Fetches suggested order-ahead orders for one location, filtered by a types string that is passed
 * unchanged as a query parameter.
 */
package com.meldelia.levelup.core.net.api;

import io.reactivex.Single;
import retrofit2.http.GET;

import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;

import retrofit2.http.Query;

import java.util.List;

public interface SuggestedOrderApi {

    @GET("v15/order_ahead/orders/suggested")
    Single<List<SuggestedOrder>> suggestedOrders(
            @Query("location_id") final long locationId,
            @Query("types") final String types);
}
