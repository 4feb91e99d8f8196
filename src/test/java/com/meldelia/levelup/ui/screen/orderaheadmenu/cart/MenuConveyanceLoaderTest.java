/*
 * Checks which conveyance MenuConveyanceLoader picks. For pickup the tests expect the given
 * location, else the one stored with the cart, else the location nearest the device's last fix,
 * else location 72916. For delivery they expect the location serving a user address. Each action
 * runs through actionTransformer, and every Result it emits is collected. A conveyance is stored
 * through CartUseCase on the application's OrderAheadRepository, which is how the loader later
 * finds it.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import com.example.levelup.whitelabel.app.ui.activity.SignIn;
import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.net.ApiClientConfig;
import com.meldelia.levelup.core.net.DefaultSettings;
import com.meldelia.levelup.core.net.api.ApiDataSource;
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory;
import com.meldelia.levelup.core.net.api.LevelUpApis;
import com.meldelia.levelup.core.net.api.UserAddressPostBody;
import com.meldelia.levelup.data.repository.LocationLocalRepository;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.domain.geo.GeoLocationState;
import com.meldelia.levelup.domain.geo.GeoLocationUseCase;
import com.meldelia.levelup.scheduler.Schedulers;
import com.meldelia.levelup.ui.screen.locations.usecase.LocationsUseCase;
import com.meldelia.levelup.ui.screen.orderaheadmenu.CartConveyance;
import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.MenuConveyanceLoader.Action;
import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.MenuConveyanceLoader.Result;
import com.pret.pret.android.device.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuConveyanceLoaderTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Created in setup only after new Phone has set DefaultSettings' base URL to the
     * PlatformServer that the Phone starts.
     */
    private ApiDataSource api;

    private MenuConveyanceLoader loader;

    @Before
    public void signIn() throws Exception {
        SignIn.jane(new Phone());
        api = ApiDataSourceFactory.create(app, new ApiClientConfig(app, new DefaultSettings()));
        loader = new MenuConveyanceLoader(new AddressUseCase(app), new GeoLocationUseCase(app), new LocationsUseCase(app),
            new OrderAheadRepository(app), new Schedulers());
    }

    /**
     * Collects all results, so an assertion on the list also proves that exactly one result was
     * emitted.
     */
    private List<Result> resolve(Action action) {
        return Observable.just(action).compose(loader.actionTransformer()).toList().blockingGet();
    }

    private Location location(long id) {
        return LevelUpApis.locations(api).locationDetails(id).blockingGet();
    }

    /**
     * The expected output for a pickup: one Success carrying the location's own pickup menu URL.
     */
    private static List<Result> pickupAt(Location location) {
        return List.of(new Result.Success(new CartConveyance.PickupConveyance(location, location.getPickupMenuUrl())));
    }

    /**
     * Stores a conveyance with force false. This succeeds while the cart is empty, and afterwards
     * the loader sees the stored choice.
     */
    private void storeConveyance(CartConveyance conveyance) {
        Observable.just((CartUseCase.CartAction) new CartUseCase.CartAction.UpdateConveyance(conveyance, false, 1))
            .compose(new CartUseCase(new OrderAheadRepository(app), new LocationLocalRepository(app)).actionTransformer())
            .blockingSingle();
    }

    @Test
    public void pickupIsAtTheGivenLocationElseTheCartsElseTheNearestOne() {
        Location strand = location(72916);
        assertEquals(pickupAt(strand), resolve(new Action.GetPickUp(strand)));
        // With null menu URLs, the location yields MissingMenu instead of a Success.
        Location noMenu = new Location(1, "Closed", null, null, null, null);
        assertEquals(List.of(new Result.MissingMenu(noMenu)), resolve(new Action.GetPickUp(noMenu)));

        // With no fix and nothing stored, a null location resolves to 72916.
        assertEquals(pickupAt(strand), resolve(new Action.GetPickUp(null)));
        android.location.Location nearBank = new android.location.Location(LocationManager.GPS_PROVIDER);
        nearBank.setLatitude(51.5135);
        nearBank.setLongitude(-0.0890);
        // Both the permission and a last known GPS fix are set before the answer changes to 72918.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, nearBank);
        assertEquals(pickupAt(location(72918)), resolve(new Action.GetPickUp(null)));

        Location victoria = location(72917);
        // Once a pickup is stored, it wins over the device position, both for a null GetPickUp and
        // for Refresh.
        storeConveyance(new CartConveyance.PickupConveyance(victoria, victoria.getPickupMenuUrl()));
        assertEquals(pickupAt(victoria), resolve(new Action.GetPickUp(null)));
        assertEquals(pickupAt(victoria), resolve(Action.Refresh.instance));
    }

    @Test
    public void deliveryIsFromTheLocationNearestTheAddressThatDelivers() {
        // With no user addresses yet, GetDelivery emits only NoAddresses.
        assertEquals(List.of(Result.NoAddresses.instance), resolve(new Action.GetDelivery()));

        UserAddress nearVictoria = LevelUpApis.userAddresses(api).create(new UserAddressPostBody("1 Victoria Street",
            null, "London", "England", "SW1H 0ET", 51.4975, -0.1357)).blockingGet();
        Location strand = location(72916);
        // The address is expected to be served from 72916, using that location's delivery menu
        // URL.
        List<Result> fromStrand = List.of(new Result.Success(
            new CartConveyance.DeliveryConveyance(nearVictoria, strand, strand.getDeliveryMenuUrl())));
        assertEquals(fromStrand, resolve(new Action.GetDelivery()));
        // Passing the address explicitly gives the same result as letting the loader choose it.
        assertEquals(fromStrand, resolve(new Action.GetDelivery(nearVictoria)));

        storeConveyance(new CartConveyance.DeliveryConveyance(nearVictoria, strand, strand.getDeliveryMenuUrl()));
        // A stored delivery conveyance is what Refresh returns.
        assertEquals(fromStrand, resolve(Action.Refresh.instance));
    }

    @Test
    public void withNothingStoredAndNoPositionARefreshGivesPickupAtTheFirstLocation() {
        // getGeoLocation fails with SecurityException. The single Success expected below shows
        // that the loader falls back rather than passing the error on.
        GeoLocationUseCase noPosition = new GeoLocationUseCase(app) {
            @Override
            public rx.Observable<GeoLocationState> getGeoLocation() {
                return rx.Observable.error(new SecurityException("no permission"));
            }
        };
        loader = new MenuConveyanceLoader(new AddressUseCase(app), noPosition, new LocationsUseCase(app),
            new OrderAheadRepository(app), new Schedulers());
        assertEquals(pickupAt(location(72916)), resolve(Action.Refresh.instance));
    }
}
