/*
 * An example of the order-ahead SDK, as a caller runs it: it starts the platform stand-in
 * (stubs/platform), signs its seed account in, resolves the pickup conveyance of a location, loads
 * that location's menu pages and fills the cart. It reads a line of standard input: the location's
 * id, then the items for the cart, each an item id and a quantity:
 *   echo 72916 111 2 112 1 | mvn -q -B test-compile exec:exec -Dstart.class=com.meldelia.levelup.ui.screen.orderaheadmenu.cart.OrderAheadExample
 * It sits in the package of MenuConveyanceLoader, whose Result.Success gives its conveyance to this
 * package only.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import android.content.Context;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.factory.json.AccessTokenJsonFactory;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.net.ApiClientConfig;
import com.meldelia.levelup.core.net.DefaultSettings;
import com.meldelia.levelup.core.net.api.ApiDataSource;
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory;
import com.meldelia.levelup.core.net.api.LevelUpApis;
import com.meldelia.levelup.core.net.request.factory.AccessTokenRequestFactory;
import com.meldelia.levelup.core.repository.MenuRemoteRepository;
import com.meldelia.levelup.core.repository.SuggestedOrderRepository;
import com.meldelia.levelup.core.storage.provider.LoginStateContract;
import com.meldelia.levelup.data.repository.LocationLocalRepository;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.domain.geo.GeoLocationUseCase;
import com.meldelia.levelup.scheduler.Schedulers;
import com.meldelia.levelup.ui.screen.locations.usecase.LocationsUseCase;
import com.meldelia.levelup.ui.screen.locations.usecase.LocationsUseCase.LocationsResult;
import com.meldelia.levelup.ui.screen.orderaheadmenu.CartConveyance;
import com.meldelia.levelup.ui.screen.orderaheadmenu.GridPageFactory;
import com.meldelia.levelup.ui.screen.orderaheadmenu.MenuPageFactoryResult;
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.Row;
import com.pret.pret.android.platform.PlatformServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import io.reactivex.Observable;

/**
 * Wraps the session in a plain program: main runs it through JUnit and turns the result into the
 * exit status.
 */
public final class OrderAheadExample {

    /** The Robolectric session that gives the SDK its Android context. */
    @RunWith(RobolectricTestRunner.class)
    public static final class Session {

        /**
         * Parses the input first, then starts the platform, signs in and places the order, so bad
         * input fails before any server is started.
         */
        @Test
        public void run() throws Exception {
            // Only the first line of standard input is read, and a second Scanner splits it into
            // tokens; with no line at all, nextLine throws NoSuchElementException.
            Scanner in = new Scanner(new Scanner(System.in).nextLine());
            long locationId = in.nextLong();
            List<OrderAheadCartItem> items = new ArrayList<>();
            // Tokens are read in pairs, an item id as a long then a quantity as an int, each with
            // an empty third list. For the input 72916 111 2 112 1, the location is 72916 and the
            // items are (111, 2) and (112, 1). An id with no quantity after it makes nextInt
            // throw.
            while (in.hasNextLong()) {
                items.add(new OrderAheadCartItem(in.nextLong(), in.nextInt(), List.of()));
            }

            // The platform is started and its URL set as the base URL before the first request,
            // the login, is built and sent.
            PlatformServer platform = PlatformServer.start();
            DefaultSettings.setBaseUrl(platform.baseUrl());
            Context app = RuntimeEnvironment.getApplication();
            // Signs the seed account in and stores the token read from the response's JSON as the
            // login state before the order steps run.
            String token = new AccessTokenRequestFactory(app).buildLoginRequest("jane@example.com", "Password1", null)
                .send(app).data;
            LoginStateContract.setAccessToken(app, new AccessTokenJsonFactory().from(new JSONObject(token)));
            // The finally stops the platform whether order returns early, returns normally or
            // throws.
            try {
                order(app, locationId, items);
            } finally {
                platform.stop();
            }
        }

        /**
         * Runs four blocking steps in turn: finding the location, resolving its pickup conveyance,
         * loading the menu pages and filling the cart. The first two print their result and return
         * when they fail.
         */
        private static void order(Context app, long locationId, List<OrderAheadCartItem> items) {
            LocationsUseCase locations = new LocationsUseCase(app);
            LocationsResult found = locations.getLocations(new LocationsUseCase.LocationsAction.ById(locationId))
                .toBlocking().single();
            if (found instanceof LocationsResult.Error) {
                System.out.println("location " + locationId + ": " + ((LocationsResult.Error) found).error);
                return;
            }
            // Takes the first location found; an empty list here would throw
            // IndexOutOfBoundsException.
            Location location = ((LocationsResult.Found) found).locations.get(0);

            OrderAheadRepository repository = new OrderAheadRepository(app);
            MenuConveyanceLoader conveyances = new MenuConveyanceLoader(new AddressUseCase(app),
                new GeoLocationUseCase(app), locations, repository, new Schedulers());
            // The cast types the stream as Action so that it fits actionTransformer; the first
            // result the transformer emits is taken.
            MenuConveyanceLoader.Result resolved = Observable.just((MenuConveyanceLoader.Action)
                new MenuConveyanceLoader.Action.GetPickUp(location)).compose(conveyances.actionTransformer()).blockingFirst();
            // Any result other than Success, failures included, is printed and ends the order.
            if (!(resolved instanceof MenuConveyanceLoader.Result.Success)) {
                System.out.println("conveyance: " + resolved);
                return;
            }
            CartConveyance conveyance = ((MenuConveyanceLoader.Result.Success) resolved).conveyance;
            System.out.println("conveyance: " + conveyance.getClass().getSimpleName() + " at " + location.getId() + " "
                + location.getName() + ", menu " + conveyance.getMenuUrl());

            // The menu loader reads from a remote menu repository and a suggested-order
            // repository, both built on this API data source, and from the local menu repository.
            ApiDataSource api = ApiDataSourceFactory.create(app, new ApiClientConfig(app, new DefaultSettings()));
            MenuLoader menus = new MenuLoader(new MenuActions(), new MenuRemoteRepository(LevelUpApis.menus(api)),
                new com.meldelia.levelup.data.repository.MenuRepository(app),
                new SuggestedOrderRepository(LevelUpApis.suggestedOrders(api)));
            MenuLoader.Result menu = menus.load(new MenuLoader.Request.GetGridPages(conveyance.getMenuUrl(), location))
                .blockingFirst();
            // Every page is cast to GridPageFactory. Timed item rows print their item, and every
            // other row prints itself.
            if (menu instanceof MenuLoader.Result.GridPagesRetrieved) {
                for (MenuPageFactoryResult page : ((MenuLoader.Result.GridPagesRetrieved) menu).getPages()) {
                    System.out.println("page: " + ((GridPageFactory) page).getTitle().resolve(app));
                    for (Row row : ((GridPageFactory) page).getRows()) {
                        System.out.println("  " + (row instanceof Row.TimedItemRow ? ((Row.TimedItemRow) row).getItem() : row));
                    }
                }
            } else {
                System.out.println("menu: " + menu);
            }

            // The cart shares its repository with the conveyance loader, so the cart read below
            // comes from the same store.
            CartUseCase cart = new CartUseCase(repository, new LocationLocalRepository(app));
            // The conveyance is set, stamped with the current time, before the items are added.
            // blockingLast waits for the stream of both actions to complete.
            Observable.just((CartUseCase.CartAction) new CartUseCase.CartAction.UpdateConveyance(conveyance, false, System.currentTimeMillis()),
                new CartUseCase.CartAction.UpdateCartItems(items)).compose(cart.actionTransformer()).blockingLast();
            // Shows the cart twice: as the repository holds it, then as a Refresh action through
            // the use case yields it.
            System.out.println("cart as stored: " + repository.cartItems().toBlocking().value());
            System.out.println("cart after a refresh: " + Observable.just((CartUseCase.CartAction)
                CartUseCase.CartAction.Refresh.INSTANCE).compose(cart.actionTransformer()).blockingFirst());
        }
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
