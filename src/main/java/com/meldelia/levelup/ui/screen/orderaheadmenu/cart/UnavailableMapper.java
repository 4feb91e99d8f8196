/*
 * Ignores its argument and returns the Unavailable singleton; loadGeoLocation uses it in
 * onErrorReturn, turning any geo-location error into Unavailable.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import com.meldelia.levelup.domain.geo.GeoLocationState;

final class UnavailableMapper<T, R> implements rx.functions.Func1 {
    public static final UnavailableMapper instance = new UnavailableMapper();
    UnavailableMapper() {
    }

    @Override
    public final Object call(Object obj) {
        return GeoLocationState.Unavailable.instance;
    }
}
