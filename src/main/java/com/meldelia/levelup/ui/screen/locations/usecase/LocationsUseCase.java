/*
 * Turns a LocationsAction into a platform request and its reply into a LocationsResult stream.
 * getLocations picks the single-location or the app-locations endpoint by the action's subclass,
 * and wraps a lone location in a one-item list. It then maps the list to Found or the shared
 * Empty, and turns failures into Error values instead of ending with an error. The RxJava 2 Single
 * is converted to an RxJava 1 Observable. Callers build actions through ById or the Companion
 * factories and read results by their subclass.
 */
package com.meldelia.levelup.ui.screen.locations.usecase;

import android.content.Context;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.net.ApiClientConfig;
import com.meldelia.levelup.core.net.DefaultSettings;
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory;
import com.meldelia.levelup.core.net.api.LevelUpApis;
import com.meldelia.levelup.core.net.api.LocationApi;
import com.meldelia.levelup.ui.R;

import java.util.Collections;
import java.util.List;

import hu.akarnokd.rxjava.interop.RxJavaInterop;
import io.reactivex.Single;
import retrofit2.Response;
import rx.Observable;

/**
 * The app's locations from the platform: one by id, or the first page of them, nearest to a
 * position first when there is one.
 */
public class LocationsUseCase {

    private final LocationApi locationApi;

    private final long appId;

    public LocationsUseCase(Context context) {
        locationApi = LevelUpApis.locations(
            ApiDataSourceFactory.create(context, new ApiClientConfig(context, new DefaultSettings())));
        // The app id is read from resources once and keys every appLocations query.
        appId = context.getResources().getInteger(R.integer.levelup_app_id);
    }

    public Observable<LocationsResult> getLocations(LocationsAction action) {
        Single<List<Location>> locations;
        // Every other action is cast to Nearby, so a further LocationsAction subclass would throw
        // ClassCastException here.
        if (action instanceof LocationsAction.ById) {
            locations = locationApi.locationDetails(((LocationsAction.ById) action).id).map(Collections::singletonList);
        } else {
            android.location.Location position = ((LocationsAction.Nearby) action).position;
            // Latitude and longitude are either both null or both set. The Response body is taken
            // as the list.
            locations = locationApi.appLocations(appId, null == position ? null : position.getLatitude(),
                null == position ? null : position.getLongitude(), null, null).map(Response::body);
        }
        // onErrorReturn comes after the Found/Empty map, so failures from the request and from the
        // mapping both become Error, and the stream then completes normally.
        return RxJavaInterop.toV1Single(locations.<LocationsResult>map(
            found -> found.isEmpty() ? LocationsResult.Empty.instance : new LocationsResult.Found(found))
            .onErrorReturn(LocationsResult.Error::new)).toObservable();
    }

    /** What to look up. */
    public abstract static class LocationsAction {

        public static final Companion companion = new Companion();

        LocationsAction() {
        }

        /** One location. */
        public static final class ById extends LocationsAction {

            final long id;

            public ById(long id) {
                this.id = id;
            }
        }

        /** The locations nearest to the position first, or in the platform's order without one. */
        static final class Nearby extends LocationsAction {

            final android.location.Location position;

            Nearby(android.location.Location position) {
                this.position = position;
            }
        }

        public static final class Companion {

            private Companion() {
            }

            /**
             * Both factories build Nearby, whose constructor is package-private; code outside the
             * package asks for nearby locations this way.
             */
            public static LocationsAction withoutLocation() {
                return new Nearby(null);
            }

            public static LocationsAction withLocation(android.location.Location position) {
                return new Nearby(position);
            }
        }
    }

    /** What was found. */
    public abstract static class LocationsResult {

        LocationsResult() {
        }

        public static final class Found extends LocationsResult {

            public final List<Location> locations;

            public Found(List<Location> locations) {
                this.locations = locations;
            }
        }

        public static final class Empty extends LocationsResult {

            /**
             * A shared instance, so an empty reply allocates nothing and can be matched with ==.
             */
            public static final Empty instance = new Empty();

            private Empty() {
            }
        }

        public static final class Error extends LocationsResult {

            public final Throwable error;

            public Error(Throwable error) {
                this.error = error;
            }
        }
    }
}
