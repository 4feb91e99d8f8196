package com.meldelia.levelup.domain.geo;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import rx.Observable;

/**
 * The device's location, from its last known fix (GPS first, then the network).
 */
public class GeoLocationUseCase {

    private final LocationManager locationManager;

    public GeoLocationUseCase(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Observable<GeoLocationState> getGeoLocation() {
        return Observable.fromCallable(() -> {
            for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                try {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (null != location) {
                        return new GeoLocationState.Available(location);
                    }
                } catch (SecurityException e) {
                    // No permission to read the location: the position is unavailable.
                }
            }
            return GeoLocationState.Unavailable.instance;
        });
    }
}
