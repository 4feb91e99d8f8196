/*
 * Declares location lookups: the rewards and details of one location, and location lists by
 * merchant, by app or by search text. The list calls return the full Retrofit Response so the Link
 * header stays available for paging. linkedLocations fetches a follow-up page by its absolute URL.
 */
package com.meldelia.levelup.core.net.api;

import io.reactivex.Single;
import retrofit2.http.GET;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.Reward;

import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;
import retrofit2.Response;

import java.util.List;

public interface LocationApi {

    /**
     * Takes a full URL, such as the one PaginationLinks.nextPageUrl reads from an earlier list
     * response, in place of a relative path.
     */
    @GET
    Single<Response<List<Location>>> linkedLocations(@Url final String url);

    @GET("v15/locations/{location_id}/rewards")
    Single<List<Reward>> locationRewards(@Path("location_id") final long id);

    @GET("v15/locations/{location_id}")
    Single<Location> locationDetails(@Path("location_id") final long id);

    @GET("v15/merchants/{merchant_id}/locations")
    Single<Response<List<Location>>> merchantLocations(
            @Path("merchant_id") final long merchantId,
            @Query("lat") final Double latitude,
            @Query("lng") final Double longitude,
            @Query("fulfillment_types")
            final String fulfillmentTypes
    );

    @GET("v15/apps/{app_id}/locations")
    Single<Response<List<Location>>> appLocations(
            @Path("app_id") final long appId,
            @Query("lat") final Double latitude,
            @Query("lng") final Double longitude,
            @Query("fulfillment_types")
            final String fulfillmentTypes,
            @Query("deduplicate") final Boolean deduplicate
    );

    @GET("v15/apps/{app_id}/locations/search")
    Single<Response<List<Location>>> locationSearch(
            @Path("app_id") final long appId,
            @Query("lat") final Double latitude,
            @Query("lng") final Double longitude,
            @Query("fulfillment_types")
            final String fulfillmentTypes,
            @Query("deduplicate") final Boolean deduplicate,
            @Query("query") final String query
    );
}
