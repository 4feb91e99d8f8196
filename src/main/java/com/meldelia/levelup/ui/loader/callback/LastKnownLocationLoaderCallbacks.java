package com.meldelia.levelup.ui.loader.callback;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

/**
 * Loads the device's last known location from its GPS and hands it on, or says that there is none.
 */
public abstract class LastKnownLocationLoaderCallbacks implements LoaderManager.LoaderCallbacks<Location> {

    /** The context to ask for the location in. */
    public abstract Context getLoaderContext();

    /** No location could be had. */
    public abstract void onLocationUnavailable();

    /** The location is known. */
    public abstract void onLocationLoaded(Location location);

    @Override
    public Loader<Location> onCreateLoader(int id, Bundle args) {
        return new AsyncTaskLoader<Location>(getLoaderContext()) {
            @Override
            public Location loadInBackground() {
                try {
                    return ((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE))
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                } catch (SecurityException e) {
                    return null;
                }
            }

            @Override
            protected void onStartLoading() {
                forceLoad();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Location> loader, Location location) {
        if (null == location) {
            onLocationUnavailable();
        } else {
            onLocationLoaded(location);
        }
    }

    @Override
    public void onLoaderReset(Loader<Location> loader) {
    }
}
