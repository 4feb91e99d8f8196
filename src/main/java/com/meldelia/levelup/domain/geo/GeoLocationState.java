package com.meldelia.levelup.domain.geo;

import android.location.Location;

/**
 * Where the device is, when it can tell.
 */
public abstract class GeoLocationState {

    GeoLocationState() {
    }

    /** The device's position is not known. */
    public static final class Unavailable extends GeoLocationState {

        public static final Unavailable instance = new Unavailable();

        private Unavailable() {
        }
    }

    /** The device's last known position. */
    public static final class Available extends GeoLocationState {

        public final Location location;

        public Available(Location location) {
            this.location = location;
        }
    }
}
