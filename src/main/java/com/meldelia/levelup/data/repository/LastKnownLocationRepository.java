package com.meldelia.levelup.data.repository;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import rx.Observable;

/**
 * The device's last known location, once.
 */
public final class LastKnownLocationRepository {

    private final Context context;

    public LastKnownLocationRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Gives the location, or fails when the device knows none or may not tell it. */
    public Observable<Location> getLastKnownLocation() {
        return Observable.fromCallable(() -> {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (null == location) {
                throw new IllegalStateException("No location is known");
            }
            return location;
        });
    }
}
