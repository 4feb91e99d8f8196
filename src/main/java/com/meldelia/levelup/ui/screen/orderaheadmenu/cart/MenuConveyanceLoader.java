/*
 * Turns cart actions into streams of Result values that name a pickup or delivery conveyance, or
 * say why none could be chosen. The pickup path ends in locationToResult2. Its location is passed
 * in, looked up by the configuration's cart location id, or taken first from a list fetched with
 * or without the device position. The delivery path starts from a given address or the user's
 * saved addresses and ends in AddressResultMapper. Refresh reads the configured fulfillment type
 * to pick a path. RxJava 1 sources are bridged to RxJava 2 with RxJavaInterop, and the loader
 * keeps no mutable state.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.domain.geo.GeoLocationState;
import com.meldelia.levelup.domain.geo.GeoLocationUseCase;
import com.meldelia.levelup.scheduler.Schedulers;
import com.meldelia.levelup.ui.screen.locations.usecase.LocationsUseCase;
import com.meldelia.levelup.ui.screen.orderaheadmenu.CartConveyance;

import java.util.Collections;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Resolves the cart conveyance (pickup or delivery) from a location, a user address or the
 * order-ahead configuration.
 */
public final class MenuConveyanceLoader {
    public static final Companion companion = new Companion((byte) 0);

    /** How long the device's position is waited for before the locations are listed without it. */
    static final long GEO_LOCATION_TIMEOUT_SECONDS = 5;
    /**
     * These fields are set once by the constructor and never reassigned. schedulers only supplies
     * the computation scheduler that times the geo-location wait, and addressUseCase also exposes
     * the saved-address source that resolveAddress reads.
     */
    private final AddressUseCase addressUseCase;
    private final GeoLocationUseCase geoLocationUseCase;
    private final LocationsUseCase locationsUseCase;
    private final OrderAheadRepository orderAheadRepository;
    private final Schedulers schedulers;

    /**
     * Every dependency is null-checked here, so a missing one fails at construction rather than
     * inside a stream.
     */
    public MenuConveyanceLoader(AddressUseCase addressUseCase, GeoLocationUseCase geoLocationUseCase, LocationsUseCase locationsUseCase, OrderAheadRepository orderAheadRepository, Schedulers schedulers) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(addressUseCase, "addressUseCase");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(geoLocationUseCase, "geoLocationUseCase");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(locationsUseCase, "locationsUseCase");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(orderAheadRepository, "orderAheadRepository");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(schedulers, "schedulers");
        this.addressUseCase = addressUseCase;
        this.geoLocationUseCase = geoLocationUseCase;
        this.locationsUseCase = locationsUseCase;
        this.orderAheadRepository = orderAheadRepository;
        this.schedulers = schedulers;
    }

    /**
     * A map from actions to the conveyance that each resolves to, like CartUseCase's.
     */
    public io.reactivex.ObservableTransformer<Action, Result> actionTransformer() {
        // Each call returns a new ActionTransformer bound to this loader; separate transformers
        // share only the loader's dependencies.
        return new ActionTransformer(this);
    }

    /**
     * ActionTransformer calls this static entry. A non-null location resolves immediately, and a
     * null one goes through the configuration.
     */
    public static final io.reactivex.Observable loadFromLocation(MenuConveyanceLoader loader, Location location) {
        return loader.resolveLocation(location);
    }

    /**
     * This static entry gives ActionTransformer access to the private resolveAddress; a null
     * address selects the saved-address path.
     */
    public static final io.reactivex.Observable loadFromAddress(MenuConveyanceLoader loader, UserAddress address) {
        return loader.resolveAddress(address);
    }

    /**
     * ActionTransformer handles three subclasses: Refresh, GetPickUp and GetDelivery. Any other
     * subclass makes it throw NoWhenBranchMatchedException.
     */
    public abstract static class Action {
        public static final Companion companion = new Companion((byte) 0);

        public Action(byte b) {
            this();
        }

        public static final class Refresh extends Action {
            /**
             * This singleton has no equals override, so ActionTransformer's equality check against
             * instance matches only this object.
             */
            public static final Refresh instance = new Refresh();

            private Refresh() {
                super((byte) 0);
            }
        }

        public static final class GetPickUp extends Action {
            /**
             * May be null. In that case resolveLocation takes the location from the
             * configuration's cart location id or from a fetched location list instead.
             */
            final Location location;

            private GetPickUp() {
                this(null);
            }

            public GetPickUp(Location location) {
                super((byte) 0);
                this.location = location;
            }

            /**
             * Two GetPickUp actions are equal when their locations are equal or both null; a null
             * location hashes to zero.
             */
            public boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof GetPickUp) {
                        GetPickUp getPickUp = (GetPickUp) other;
                        if (kotlin.jvm.internal.Intrinsics.areEqual(this.location, getPickUp.location)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            public int hashCode() {
                Location location = this.location;
                return location != null ? location.hashCode() : 0;
            }

            public String toString() {
                return "GetPickUp(location=" + this.location + ")";
            }
        }

        public static final class GetDelivery extends Action {
            final UserAddress address;

            /**
             * Builds an action with no address, which makes resolveAddress fall back to the user's
             * saved addresses.
             */
            public GetDelivery() {
                this(null);
            }

            public GetDelivery(UserAddress address) {
                super((byte) 0);
                this.address = address;
            }

            public boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof GetDelivery) {
                        GetDelivery getDelivery = (GetDelivery) other;
                        if (kotlin.jvm.internal.Intrinsics.areEqual(this.address, getDelivery.address)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            public int hashCode() {
                UserAddress userAddress = this.address;
                return userAddress != null ? userAddress.hashCode() : 0;
            }

            public String toString() {
                return "GetDelivery(address=" + this.address + ")";
            }
        }

        private Action() {
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(byte b) {
                this();
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }

    /**
     * Public form of locationToResult2; a null location throws NullPointerException when its
     * pickup menu URL is read.
     */
    public static final Result toResult(Location location) {
        return locationToResult2(location);
    }

    public static final io.reactivex.Observable loadFulfillment2(MenuConveyanceLoader loader) {
        // The configuration goes through FulfillmentTypeMapper. switchMap restarts the resolution
        // whenever a new configuration arrives and disposes the previous one. PICKUP selects
        // resolveLocation(null), which subscribes to the configuration a second time to read the
        // cart location id. Every other fulfillment type selects resolveAddress(null).
        io.reactivex.Observable observable = loader.loadConfiguration2().map((io.reactivex.functions.Function) FulfillmentTypeMapper.instance).switchMap((io.reactivex.functions.Function) new io.reactivex.functions.Function() {
            @Override
            public final Object apply(Object obj) {
                OrderConveyance.FulfillmentType fulfillmentType = (OrderConveyance.FulfillmentType) obj;
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(fulfillmentType, "fulfillment");
                if (fulfillmentType == OrderConveyance.FulfillmentType.PICKUP) {
                    return loader.resolveLocation(null);
                }
                return loader.resolveAddress(null);
            }
        });
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(observable, "loadFulfillment()\n      \u2026          }\n            }");
        return observable;
    }

    /**
     * Looks up the configured cart location by id and converts a Found result as
     * locationsResultToResult does, so an empty one gives NoLocations.
     */
    public static final io.reactivex.Observable loadLocationById(MenuConveyanceLoader loader, long id) {
        // ofType passes only Found results, so an Empty or Error result from the by-id lookup
        // emits no Result at all. A Found result becomes Success or MissingMenu for its first
        // location, or NoLocations when its list is empty. The mapping runs in RxJava 1 before the
        // stream is bridged.
        io.reactivex.Observable observable = hu.akarnokd.rxjava.interop.RxJavaInterop.toV2Observable(loader.locationsUseCase.getLocations(new LocationsUseCase.LocationsAction.ById(id)).ofType(LocationsUseCase.LocationsResult.Found.class).map((rx.functions.Func1) new rx.functions.Func1() {
            @Override
            public final Object call(Object obj) {
                return locationsResultToResult((LocationsUseCase.LocationsResult.Found) obj);
            }
        }));
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(observable, "RxJavaInterop.toV2Observ\u2026ions.first()) }\n        )");
        return observable;
    }

    public static final io.reactivex.Observable loadGeoLocation(MenuConveyanceLoader loader) {
        // The position wait is bounded by GEO_LOCATION_TIMEOUT_SECONDS on the computation
        // scheduler, and onErrorReturn turns the timeout, or any other error, into Unavailable.
        // toSingle then expects exactly one state from the source. For example, no position within
        // 5 seconds gives Unavailable, and so a location list fetched without a position.
        rx.Single single = loader.geoLocationUseCase.getGeoLocation().timeout(GEO_LOCATION_TIMEOUT_SECONDS, TimeUnit.SECONDS, loader.schedulers.computation()).onErrorReturn((rx.functions.Func1) UnavailableMapper.instance).toSingle();
        io.reactivex.internal.functions.ObjectHelper.requireNonNull(single, "source is null");
        io.reactivex.Single singleSource = hu.akarnokd.rxjava.interop.RxJavaInterop.toV2Single(single);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(singleSource, "RxJavaInterop.toV2Single\u2026\n            .toSingle())");
        io.reactivex.functions.Function mapper = (io.reactivex.functions.Function) new io.reactivex.functions.Function() {
            @Override
            public final Object apply(Object obj) {
                GeoLocationState geoLocationState = (GeoLocationState) obj;
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(geoLocationState, "it");
                // Unavailable asks for locations without a position and Available passes its
                // location to the lookup. Any other state throws, which fails the stream.
                if (geoLocationState instanceof GeoLocationState.Unavailable) {
                    LocationsUseCase.LocationsAction.Companion companion = LocationsUseCase.LocationsAction.companion;
                    return loadLocations(loader, LocationsUseCase.LocationsAction.Companion.withoutLocation());
                } else if (geoLocationState instanceof GeoLocationState.Available) {
                    LocationsUseCase.LocationsAction.Companion companion2 = LocationsUseCase.LocationsAction.companion;
                    return loadLocations(loader, LocationsUseCase.LocationsAction.Companion.withLocation(((GeoLocationState.Available) geoLocationState).location));
                } else {
                    throw new kotlin.NoWhenBranchMatchedException();
                }
            }
        };
        io.reactivex.internal.functions.ObjectHelper.requireNonNull(mapper, "mapper is null");
        // flatMapObservable subscribes to the locations stream once the single position state
        // arrives and forwards all of its Results.
        io.reactivex.Observable observable = singleSource.flatMapObservable(mapper);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(observable, "getGeoLocation()\n       \u2026          }\n            }");
        return observable;
    }

    public static final io.reactivex.Observable loadLocations(MenuConveyanceLoader loader, LocationsUseCase.LocationsAction action) {
        // Each LocationsResult the use case emits becomes one Result. An Error result is an item
        // here, not a stream error, and it maps to NoLocations.
        io.reactivex.Observable observable = hu.akarnokd.rxjava.interop.RxJavaInterop.toV2Observable(loader.locationsUseCase.getLocations(action)).map((io.reactivex.functions.Function) new io.reactivex.functions.Function() {
            @Override
            public final Object apply(Object obj) {
                LocationsUseCase.LocationsResult locationsResult = (LocationsUseCase.LocationsResult) obj;
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(locationsResult, "it");
                return locationsResultToResult(locationsResult);
            }
        });
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(observable, "RxJavaInterop.toV2Observ\u2026ationResult(it)\n        }");
        return observable;
    }

    /**
     * Example: Error or Empty gives NoLocations, and Found with an empty list also gives
     * NoLocations. Found with locations [a, b] gives locationToResult2(a), so b is never
     * considered. Any other LocationsResult subtype throws NoWhenBranchMatchedException, which
     * fails the stream when thrown inside a map.
     */
    public static final Result locationsResultToResult(LocationsUseCase.LocationsResult locationsResult) {
        if ((locationsResult instanceof LocationsUseCase.LocationsResult.Error) || kotlin.jvm.internal.Intrinsics.areEqual(locationsResult, LocationsUseCase.LocationsResult.Empty.instance)) {
            return Result.NoLocations.instance;
        }
        if (locationsResult instanceof LocationsUseCase.LocationsResult.Found) {
            LocationsUseCase.LocationsResult.Found found = (LocationsUseCase.LocationsResult.Found) locationsResult;
            if (found.locations.isEmpty()) {
                return Result.NoLocations.instance;
            }
            return locationToResult2(kotlin.collections.CollectionsKt.first(found.locations));
        }
        throw new kotlin.NoWhenBranchMatchedException();
    }

    /**
     * Success carries the chosen conveyance, NoLocations and NoAddresses are singletons compared
     * by identity, and MissingMenu names a location that has no pickup menu URL.
     */
    public abstract static class Result {
        public Result(byte b) {
            this();
        }

        private Result() {
        }

        public static final class Success extends Result {
            /**
             * Built here as a PickupConveyance by locationToResult2 or as a DeliveryConveyance by
             * AddressResultMapper; the constructor rejects null.
             */
            final CartConveyance conveyance;

            public Success(CartConveyance cartConveyance) {
                super((byte) 0);
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(cartConveyance, "conveyance");
                this.conveyance = cartConveyance;
            }

            public boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof Success) {
                        Success success = (Success) other;
                        if (kotlin.jvm.internal.Intrinsics.areEqual(this.conveyance, success.conveyance)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            public int hashCode() {
                CartConveyance cartConveyance = this.conveyance;
                return cartConveyance != null ? cartConveyance.hashCode() : 0;
            }

            public String toString() {
                return "Success(conveyance=" + this.conveyance + ")";
            }
        }

        public static final class NoLocations extends Result {
            public static final NoLocations instance = new NoLocations();

            private NoLocations() {
                super((byte) 0);
            }
        }

        public static final class NoAddresses extends Result {
            public static final NoAddresses instance = new NoAddresses();

            private NoAddresses() {
                super((byte) 0);
            }
        }

        public static final class MissingMenu extends Result {
            /**
             * The location that was selected but had no pickup menu URL.
             */
            final Location location;

            public MissingMenu(Location location) {
                super((byte) 0);
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(location, "location");
                this.location = location;
            }

            public boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof MissingMenu) {
                        MissingMenu missingMenu = (MissingMenu) other;
                        if (kotlin.jvm.internal.Intrinsics.areEqual(this.location, missingMenu.location)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            public int hashCode() {
                Location location = this.location;
                return location != null ? location.hashCode() : 0;
            }

            public String toString() {
                return "MissingMenu(location=" + this.location + ")";
            }
        }
    }

    /**
     * A non-null location yields exactly one Result and completes. A null location reads the
     * configuration, and switchMap drops the previous lookup when the configuration emits again. A
     * cart location id selects loadLocationById, and no id selects the geo-location path.
     */
    final io.reactivex.Observable<Result> resolveLocation(Location location) {
        if (location != null) {
            io.reactivex.Observable observable = io.reactivex.Observable.just(locationToResult2(location));
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.just(locationToResult(location))");
            return observable;
        }
        io.reactivex.Observable configured = loadConfiguration2().switchMap((io.reactivex.functions.Function) new io.reactivex.functions.Function() {
            @Override
            public final Object apply(Object obj) {
                OrderAheadConfiguration orderAheadConfiguration = (OrderAheadConfiguration) obj;
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(orderAheadConfiguration, "configuration");
                Long cartLocationId = orderAheadConfiguration.getCartLocationId();
                io.reactivex.Observable observable;
                if (cartLocationId != null) {
                    MenuConveyanceLoader loader = MenuConveyanceLoader.this;
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(cartLocationId, "it");
                    observable = loadLocationById(loader, cartLocationId.longValue());
                    // loadLocationById checks its own value for null, so the geo-location path
                    // below is taken only when cartLocationId is null.
                    if (observable != null) {
                        return observable;
                    }
                }
                observable = loadGeoLocation(MenuConveyanceLoader.this);
                return observable;
            }
        });
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(configured, "loadConfiguration()\n    \u2026ation()\n                }");
        return configured;
    }

    private final io.reactivex.Observable<Result> resolveAddress(UserAddress userAddress) {
        io.reactivex.Observable observable;
        // A non-null address goes to addressUseCase.loadAddress. A null address, or a null
        // observable from that call, falls back to the saved-address pipeline below.
        if (userAddress == null || (observable = this.addressUseCase.loadAddress(userAddress).toObservable()) == null) {
            AddressUseCase useCase = this.addressUseCase;
            // The saved addresses are read in RxJava 1 and mapped by UserAddressesMapper, and
            // defaultIfEmpty makes an empty source still emit one empty list before bridging.
            // After UserAddressesFilter and UserAddressesResultMapper, a stream that emits nothing
            // at all emits NoUserAddresses, which AddressResultMapper turns into NoAddresses.
            observable = hu.akarnokd.rxjava.interop.RxJavaInterop.toV2Observable(useCase.userAddresses.getAddresses().toObservable().map((rx.functions.Func1) UserAddressesMapper.instance).defaultIfEmpty((List) Collections.emptyList())).filter((io.reactivex.functions.Predicate) UserAddressesFilter.instance).flatMap((io.reactivex.functions.Function) new UserAddressesResultMapper(useCase)).defaultIfEmpty(AddressUseCase.Result.NoUserAddresses.instance);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(observable, "RxJavaInterop.toV2Observ\u2026y(Result.NoUserAddresses)");
        }
        // Both sources are mapped the same way, so a given address and a saved one produce the
        // same kinds of Result.
        io.reactivex.Observable addressResults = observable.map((io.reactivex.functions.Function) AddressResultMapper.instance);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(addressResults, "source.map { result ->\n \u2026s\n            }\n        }");
        return addressResults;
    }

    private final io.reactivex.Observable<OrderAheadConfiguration> loadConfiguration2() {
        // Each call builds a new bridged stream over the repository's configuration.
        // resolveLocation and loadFulfillment2 both call it, so Refresh on the pickup path
        // subscribes to the configuration twice.
        return hu.akarnokd.rxjava.interop.RxJavaInterop.toV2Observable(this.orderAheadRepository.getConfiguration().toObservable());
    }

    private static Result locationToResult2(Location location) {
        // Example: a location whose pickup menu URL is null gives MissingMenu(location), and one
        // with a URL gives Success wrapping PickupConveyance(location, url). A null location
        // throws NullPointerException here.
        String pickupMenuUrl = location.getPickupMenuUrl();
        if (pickupMenuUrl == null) {
            return new Result.MissingMenu(location);
        }
        return new Result.Success(new CartConveyance.PickupConveyance(location, pickupMenuUrl));
    }
}
