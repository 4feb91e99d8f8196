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

import d.a.s;

import h.j_2;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Resolves the cart conveyance (pickup or delivery) from a location, a user address or the
 * order-ahead configuration.
 */
public final class MenuConveyanceLoader {
    public static final Companion companion = new Companion((byte) 0);
    private final AddressUseCase addressUseCase;
    private final GeoLocationUseCase geoLocationUseCase;
    private final LocationsUseCase locationsUseCase;
    private final OrderAheadRepository orderAheadRepository;
    private final Schedulers schedulers;

    /**
     * Holds only final references to its collaborators and no other state, so one loader can serve
     * any number of actions.
     */
    public MenuConveyanceLoader(AddressUseCase addressUseCase, GeoLocationUseCase geoLocationUseCase, LocationsUseCase locationsUseCase, OrderAheadRepository orderAheadRepository, Schedulers schedulers) {
        d.e.b.h_2.b(addressUseCase, "addressUseCase");
        d.e.b.h_2.b(geoLocationUseCase, "geoLocationUseCase");
        d.e.b.h_2.b(locationsUseCase, "locationsUseCase");
        d.e.b.h_2.b(orderAheadRepository, "orderAheadRepository");
        d.e.b.h_2.b(schedulers, "schedulers");
        this.addressUseCase = addressUseCase;
        this.geoLocationUseCase = geoLocationUseCase;
        this.locationsUseCase = locationsUseCase;
        this.orderAheadRepository = orderAheadRepository;
        this.schedulers = schedulers;
    }

    /**
     * A non-null location resolves at once; null asks resolveLocation to pick one from
     * configuration or device position.
     */
    public static final c.b.i loadFromLocation(MenuConveyanceLoader loader, Location location) {
        return loader.resolveLocation(location);
    }

    /**
     * A null address makes resolveAddress fall back to the user's saved addresses.
     */
    public static final c.b.i loadFromAddress(MenuConveyanceLoader loader, UserAddress address) {
        return loader.resolveAddress(address);
    }

    /**
     * Inputs handled by ActionTransformer. Any subclass other than Refresh, GetPickUp and
     * GetDelivery makes it throw.
     */
    public abstract static class Action {
        public static final Companion companion = new Companion((byte) 0);

        public Action(byte b) {
            this();
        }

        /**
         * Takes no value: the configured fulfillment type decides between pickup and delivery.
         */
        public static final class Refresh extends Action {
            public static final Refresh instance = new Refresh();

            private Refresh() {
                super((byte) 0);
            }
        }

        public static final class GetPickUp extends Action {
            final Location location;

            private GetPickUp() {
                this(null);
            }

            /**
             * The location may be null, which makes resolveLocation choose one.
             */
            public GetPickUp(Location location) {
                super((byte) 0);
                this.location = location;
            }

            public boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof GetPickUp) {
                        GetPickUp getPickUp = (GetPickUp) other;
                        if (d.e.b.h_2.a(this.location, getPickUp.location)) {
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
             * A null address makes resolveAddress use the user's saved addresses.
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
                        if (d.e.b.h_2.a(this.address, getDelivery.address)) {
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

    public static final Result toResult(Location location) {
        return locationToResult2(location);
    }

    /**
     * Only PICKUP resolves a location; every other fulfillment type resolves an address. Both pass
     * null so the full fallback chain runs.
     */
    public static final c.b.i loadFulfillment2(MenuConveyanceLoader loader) {
        c.b.i observable = loader.loadConfiguration2().b((c.b.c.e_2) FulfillmentTypeMapper.instance).c((c.b.c.e_2) new c.b.c.e_2() {
            @Override
            public final Object apply(Object obj) {
                OrderConveyance.FulfillmentType fulfillmentType = (OrderConveyance.FulfillmentType) obj;
                d.e.b.h_2.b(fulfillmentType, "fulfillment");
                if (fulfillmentType == OrderConveyance.FulfillmentType.PICKUP) {
                    return loader.resolveLocation(null);
                }
                return loader.resolveAddress(null);
            }
        });
        d.e.b.h_2.a(observable, "loadFulfillment()\n      \u2026          }\n            }");
        return observable;
    }

    /**
     * Looks up the configured cart location by id and converts a Found result with toResult.
     */
    public static final c.b.i loadLocationById(MenuConveyanceLoader loader, long id) {
        c.b.i observable = b.a.a.a.d_2.a(loader.locationsUseCase.getLocations(new LocationsUseCase.LocationsAction.ById(id)).b(LocationsUseCase.LocationsResult.Found.class).e((h.c.f_2) new h.c.f_2() {
            @Override
            public final Object call(Object obj) {
                return toResult(d.a.g_2.c(((LocationsUseCase.LocationsResult.Found) obj).locations));
            }
        }));
        d.e.b.h_2.a(observable, "RxJavaInterop.toV2Observ\u2026ions.first()) }\n        )");
        return observable;
    }

    /**
     * Uses the device position when the state is Available and loads locations without one when it
     * is Unavailable. Any other GeoLocationState subtype throws.
     */
    public static final c.b.i loadGeoLocation(MenuConveyanceLoader loader) {
        j_2 single = loader.geoLocationUseCase.getGeoLocation().c(TimeUnit.SECONDS, loader.schedulers.computation()).g((h.c.f_2) UnavailableMapper.instance).d();
        c.b.d.b.b_2.a(single, "source is null");
        b.a.a.a.e_2 singleSource = new b.a.a.a.e_2(single);
        d.e.b.h_2.a(singleSource, "RxJavaInterop.toV2Single\u2026\n            .toSingle())");
        c.b.c.e_2 mapper = (c.b.c.e_2) new c.b.c.e_2() {
            @Override
            public final Object apply(Object obj) {
                GeoLocationState geoLocationState = (GeoLocationState) obj;
                d.e.b.h_2.b(geoLocationState, "it");
                if (geoLocationState instanceof GeoLocationState.Unavailable) {
                    LocationsUseCase.LocationsAction.Companion companion = LocationsUseCase.LocationsAction.companion;
                    return loadLocations(loader, LocationsUseCase.LocationsAction.Companion.withoutLocation());
                } else if (geoLocationState instanceof GeoLocationState.Available) {
                    LocationsUseCase.LocationsAction.Companion companion2 = LocationsUseCase.LocationsAction.companion;
                    return loadLocations(loader, LocationsUseCase.LocationsAction.Companion.withLocation(((GeoLocationState.Available) geoLocationState).location));
                } else {
                    throw new d.g_2();
                }
            }
        };
        c.b.d.b.b_2.a(mapper, "mapper is null");
        c.b.i observable = c.b.f.a_2.a(new c.b.d.e.d.b_2(singleSource, mapper));
        d.e.b.h_2.a(observable, "getGeoLocation()\n       \u2026          }\n            }");
        return observable;
    }

    /**
     * Each LocationsResult becomes exactly one Result through locationsResultToResult.
     */
    public static final c.b.i loadLocations(MenuConveyanceLoader loader, LocationsUseCase.LocationsAction action) {
        c.b.i observable = b.a.a.a.d_2.a(loader.locationsUseCase.getLocations(action)).b((c.b.c.e_2) new c.b.c.e_2() {
            @Override
            public final Object apply(Object obj) {
                LocationsUseCase.LocationsResult locationsResult = (LocationsUseCase.LocationsResult) obj;
                d.e.b.h_2.b(locationsResult, "it");
                return locationsResultToResult(locationsResult);
            }
        });
        d.e.b.h_2.a(observable, "RxJavaInterop.toV2Observ\u2026ationResult(it)\n        }");
        return observable;
    }

    /**
     * Error, Empty and a Found with an empty list all become NoLocations, so no error leaves this
     * method. A non-empty Found is converted through locationToResult2, and an unknown subtype
     * throws.
     */
    public static final Result locationsResultToResult(LocationsUseCase.LocationsResult locationsResult) {
        if ((locationsResult instanceof LocationsUseCase.LocationsResult.Error) || d.e.b.h_2.a(locationsResult, LocationsUseCase.LocationsResult.Empty.instance)) {
            return Result.NoLocations.instance;
        }
        if (locationsResult instanceof LocationsUseCase.LocationsResult.Found) {
            LocationsUseCase.LocationsResult.Found found = (LocationsUseCase.LocationsResult.Found) locationsResult;
            // Checked before picking an entry, so the list is never read when it is empty.
            if (found.locations.isEmpty()) {
                return Result.NoLocations.instance;
            }
            return locationToResult2(d.a.g_2.c(found.locations));
        }
        throw new d.g_2();
    }

    /**
     * Outcome of a conveyance lookup. Success carries the conveyance; the other subtypes tell the
     * screen why none was built.
     */
    public abstract static class Result {
        public Result(byte b) {
            this();
        }

        private Result() {
        }

        public static final class Success extends Result {
            final CartConveyance conveyance;

            /**
             * The conveyance is required, so a Success always has one.
             */
            public Success(CartConveyance cartConveyance) {
                super((byte) 0);
                d.e.b.h_2.b(cartConveyance, "conveyance");
                this.conveyance = cartConveyance;
            }

            public boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof Success) {
                        Success success = (Success) other;
                        if (d.e.b.h_2.a(this.conveyance, success.conveyance)) {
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

        /**
         * A location was found but has no pickup menu URL.
         */
        public static final class MissingMenu extends Result {
            final Location location;

            public MissingMenu(Location location) {
                super((byte) 0);
                d.e.b.h_2.b(location, "location");
                this.location = location;
            }

            public boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof MissingMenu) {
                        MissingMenu missingMenu = (MissingMenu) other;
                        if (d.e.b.h_2.a(this.location, missingMenu.location)) {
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
     * Order of preference: the given location, then the cart location id from configuration, then
     * the device position.
     */
    final c.b.i<Result> resolveLocation(Location location) {
        if (location != null) {
            c.b.i observable = c.b.i.a(locationToResult2(location));
            d.e.b.h_2.a(observable, "Observable.just(locationToResult(location))");
            return observable;
        }
        c.b.i configured = loadConfiguration2().c((c.b.c.e_2) new c.b.c.e_2() {
            @Override
            public final Object apply(Object obj) {
                OrderAheadConfiguration orderAheadConfiguration = (OrderAheadConfiguration) obj;
                d.e.b.h_2.b(orderAheadConfiguration, "configuration");
                Long cartLocationId = orderAheadConfiguration.getCartLocationId();
                c.b.i observable;
                // Without a cart location id in the configuration, the lookup goes by device
                // position.
                if (cartLocationId != null) {
                    MenuConveyanceLoader loader = MenuConveyanceLoader.this;
                    d.e.b.h_2.a(cartLocationId, "it");
                    observable = loadLocationById(loader, cartLocationId.longValue());
                    if (observable != null) {
                        return observable;
                    }
                }
                observable = loadGeoLocation(MenuConveyanceLoader.this);
                return observable;
            }
        });
        d.e.b.h_2.a(configured, "loadConfiguration()\n    \u2026ation()\n                }");
        return configured;
    }

    /**
     * A given address is loaded directly. Otherwise the user's saved addresses are used, ending in
     * NoUserAddresses when none give a result.
     */
    private final c.b.i<Result> resolveAddress(UserAddress userAddress) {
        c.b.i observable;
        if (userAddress == null || (observable = this.addressUseCase.loadAddress(userAddress).q_()) == null) {
            AddressUseCase useCase = this.addressUseCase;
            observable = b.a.a.a.d_2.a(useCase.userAddresses.getAddresses().h().b((h.c.f_2) UserAddressesMapper.instance).c((List) s.a)).a((c.b.c.g_2) UserAddressesFilter.instance).a((c.b.c.e_2) new UserAddressesResultMapper(useCase)).b(AddressUseCase.Result.NoUserAddresses.instance);
            d.e.b.h_2.a(observable, "RxJavaInterop.toV2Observ\u2026y(Result.NoUserAddresses)");
        }
        // Turns each address result into a Result; see AddressResultMapper.
        c.b.i addressResults = observable.b((c.b.c.e_2) AddressResultMapper.instance);
        d.e.b.h_2.a(addressResults, "source.map { result ->\n \u2026s\n            }\n        }");
        return addressResults;
    }

    /**
     * Asks the repository again on every call, so Refresh sees the current configuration.
     */
    private final c.b.i<OrderAheadConfiguration> loadConfiguration2() {
        return b.a.a.a.d_2.a(this.orderAheadRepository.getConfiguration().h());
    }

    /**
     * A location without a pickup menu URL has no menu to show, so it yields MissingMenu instead
     * of a pickup conveyance.
     */
    private static Result locationToResult2(Location location) {
        String pickupMenuUrl = location.getPickupMenuUrl();
        if (pickupMenuUrl == null) {
            return new Result.MissingMenu(location);
        }
        return new Result.Success(new CartConveyance.PickupConveyance(location, pickupMenuUrl));
    }
}
