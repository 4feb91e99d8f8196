package com.meldelia.levelup.core.net.api;

import c.b.n;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.Reward;

import g.c.s;
import g.c.t;
import g.c.x;
import g.m;

import java.util.List;

public interface LocationApi {

    /**
     * Takes a complete URL instead of a path, such as the next-page URL that
     * PaginationLinks.nextPageUrl reads from an earlier response.
     */
    @g.c.f_2
    n<m<List<Location>>> linkedLocations(@x final String url);

    @g.c.f_2(a = "v15/locations/{location_id}/rewards")
    n<List<Reward>> locationRewards(@s(a = "location_id") final long id);

    @g.c.f_2(a = "v15/locations/{location_id}")
    n<Location> locationDetails(@s(a = "location_id") final long id);

    /**
     * Latitude, longitude and the fulfillment types are reference types, so null can be passed for
     * any of them. The list comes in the same wrapper that PaginationLinks.nextPageUrl accepts, so
     * its next page can be looked up.
     */
    @g.c.f_2(a = "v15/merchants/{merchant_id}/locations")
    n<m<List<Location>>> merchantLocations(
            @s(a = "merchant_id") final long merchantId,
            @t(a = "lat") final Double latitude,
            @t(a = "lng") final Double longitude,
            @t(a = "fulfillment_types")
            final String fulfillmentTypes
    );

    @g.c.f_2(a = "v15/apps/{app_id}/locations")
    n<m<List<Location>>> appLocations(
            @s(a = "app_id") final long appId,
            @t(a = "lat") final Double latitude,
            @t(a = "lng") final Double longitude,
            @t(a = "fulfillment_types")
            final String fulfillmentTypes,
            @t(a = "deduplicate") final Boolean deduplicate
    );

    /**
     * Same filters as appLocations, plus a free-text query.
     */
    @g.c.f_2(a = "v15/apps/{app_id}/locations/search")
    n<m<List<Location>>> locationSearch(
            @s(a = "app_id") final long appId,
            @t(a = "lat") final Double latitude,
            @t(a = "lng") final Double longitude,
            @t(a = "fulfillment_types")
            final String fulfillmentTypes,
            @t(a = "deduplicate") final Boolean deduplicate,
            @t(a = "query") final String query
    );
}
