/*
 * Posts an order as the JSON request body and emits the upsell the server returns for it.
 */
package com.meldelia.levelup.core.net.api;

import io.reactivex.Single;
import retrofit2.http.Body;

import com.meldelia.levelup.core.model.orderahead.Order;
import com.meldelia.levelup.core.model.orderahead.Upsell;

import retrofit2.http.POST;

public interface UpsellApi {

    @POST("v15/upsells")
    Single<Upsell> upsells(@Body final Order order);
}
