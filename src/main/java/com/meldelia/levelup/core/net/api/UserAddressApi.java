/*
 * Create, read, update and delete calls for user addresses, keyed by address id. Creation sends a
 * separate UserAddressPostBody, while an update sends a full UserAddress.
 */
package com.meldelia.levelup.core.net.api;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import io.reactivex.Completable;

import com.meldelia.levelup.core.model.UserAddress;

import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import java.util.List;

public interface UserAddressApi {

    @POST("v15/user_addresses")
    Single<UserAddress> create(
            @Body final UserAddressPostBody userAddress);

    @PUT("v15/user_addresses/{address_id}")
    Single<UserAddress> update(@Path("address_id") final long id,
                                        @Body final UserAddress userAddress);

    @GET("v15/user_addresses/{address_id}")
    Single<UserAddress> address(@Path("address_id") final long id);

    @GET("v15/user_addresses")
    Single<List<UserAddress>> addresses();

    /**
     * Returns a Completable, so only success or failure is reported and any response body is
     * ignored.
     */
    @DELETE("v15/user_addresses/{address_id}")
    Completable delete(@Path("address_id") final long id);
}
