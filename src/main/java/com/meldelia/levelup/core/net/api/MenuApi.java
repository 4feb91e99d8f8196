/*
 * Fetches an order-ahead menu either by its id or from an absolute URL given through @Url.
 */
package com.meldelia.levelup.core.net.api;

import io.reactivex.Single;
import retrofit2.http.GET;

import com.meldelia.levelup.core.model.orderahead.Menu;

import retrofit2.http.Path;
import retrofit2.http.Url;

public interface MenuApi {

    @GET("v15/order_ahead/menus/{menu_id}")
    Single<Menu> menu(@Path("menu_id") final long id);

    @GET
    Single<Menu> linkedMenu(@Url final String url);
}
