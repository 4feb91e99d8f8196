/*
 * Reaches the platform through one ApiDataSource, shared by the user-address API and the location
 * API. loadAddress asks for the app's delivery locations around an address's coordinates. It wraps
 * the first returned location, together with the address, in Found, or returns the NoLocations
 * singleton when the list is empty. UserAddresses fetches the address list and converts it to an
 * RxJava 1 Single. Of the three Result outcomes, this class produces Found and NoLocations only.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import android.content.Context;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.net.ApiClientConfig;
import com.meldelia.levelup.core.net.DefaultSettings;
import com.meldelia.levelup.core.net.api.ApiDataSource;
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory;
import com.meldelia.levelup.core.net.api.LevelUpApis;
import com.meldelia.levelup.core.net.api.LocationApi;
import com.meldelia.levelup.core.net.api.UserAddressApi;
import com.meldelia.levelup.ui.R;

import java.util.List;

import hu.akarnokd.rxjava.interop.RxJavaInterop;
import io.reactivex.Single;

/**
 * The user's delivery addresses, and the location nearest to an address that delivers there.
 */
public class AddressUseCase {

    final UserAddresses userAddresses;

    private final LocationApi locationApi;

    private final long appId;

    public AddressUseCase(Context context) {
        ApiDataSource dataSource =
            ApiDataSourceFactory.create(context, new ApiClientConfig(context, new DefaultSettings()));
        userAddresses = new UserAddresses(LevelUpApis.userAddresses(dataSource));
        locationApi = LevelUpApis.locations(dataSource);
        appId = context.getResources().getInteger(R.integer.levelup_app_id);
    }

    /** The address with the nearest location that delivers, or NoLocations when none does. */
    public Single<Result> loadAddress(UserAddress address) {
        // The platform's first location is treated as the nearest. A reply of [A, B] gives
        // Found(address, A), and an empty reply gives NoLocations.
        return locationApi.appLocations(appId, address.getLatitude(), address.getLongitude(), "delivery", null)
            .map(response -> response.body().isEmpty() ? Result.NoLocations.instance
                : new Result.Found(address, response.body().get(0)));
    }

    /** The user's addresses on the platform. */
    static final class UserAddresses {

        private final UserAddressApi userAddressApi;

        UserAddresses(UserAddressApi userAddressApi) {
            this.userAddressApi = userAddressApi;
        }

        /** The addresses, as the platform lists them. */
        rx.Single<List<UserAddress>> getAddresses() {
            // Converts the API's RxJava 2 Single into an RxJava 1 Single.
            return RxJavaInterop.toV1Single(userAddressApi.addresses());
        }
    }

    public abstract static class Result {

        Result() {
        }

        public static final class Found extends Result {

            public final UserAddress address;

            public final Location nearestLocation;

            public Found(UserAddress address, Location nearestLocation) {
                this.address = address;
                this.nearestLocation = nearestLocation;
            }
        }

        public static final class NoUserAddresses extends Result {

            /**
             * Singletons, so callers can match these outcomes with == as well as instanceof.
             */
            public static final NoUserAddresses instance = new NoUserAddresses();

            private NoUserAddresses() {
            }
        }

        public static final class NoLocations extends Result {

            public static final NoLocations instance = new NoLocations();

            private NoLocations() {
            }
        }
    }
}
