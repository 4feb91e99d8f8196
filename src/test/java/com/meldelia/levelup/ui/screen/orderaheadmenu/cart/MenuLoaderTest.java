/*
 * Checks the pages that MenuLoader builds from the menu at location 72916's pickup URL. These are
 * the grid pages and the list pages for the whole menu, a category group and a category, plus the
 * error when no menu can be had. Setup starts a Phone, then fetches the location and its menu over
 * the API so tests can index into the menu. Each request goes through load, and its single Result
 * is cast to the type the test expects.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import android.content.Context;

import com.example.levelup.whitelabel.app.ui.activity.SignIn;
import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.orderahead.Menu;
import com.meldelia.levelup.core.model.orderahead.MenuCategory;
import com.meldelia.levelup.core.net.ApiClientConfig;
import com.meldelia.levelup.core.net.DefaultSettings;
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory;
import com.meldelia.levelup.core.net.api.LevelUpApis;
import com.meldelia.levelup.core.repository.MenuRemoteRepository;
import com.meldelia.levelup.core.repository.SuggestedOrderRepository;
import com.meldelia.levelup.scheduler.Schedulers;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.orderaheadmenu.GridPageFactory;
import com.meldelia.levelup.ui.screen.orderaheadmenu.ListPage;
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.Row;
import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.MenuLoader.Request;
import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.MenuLoader.Result;
import com.meldelia.levelup.ui.text.Text;
import com.pret.pret.android.device.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MenuLoaderTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private MenuLoader loader;

    private Location strand;

    private Menu menu;

    @Before
    public void signIn() throws Exception {
        SignIn.jane(new Phone());
        // This MenuRepository is the class from this package, which supplies menuApi and
        // suggestedOrderApi. The fully qualified MenuRepository passed next is a different class.
        MenuRepository apis = new MenuRepository(0, app, new Schedulers());
        loader = new MenuLoader(new MenuActions(), new MenuRemoteRepository(apis.menuApi),
            new com.meldelia.levelup.data.repository.MenuRepository(app),
            new SuggestedOrderRepository(apis.suggestedOrderApi));
        strand = LevelUpApis.locations(ApiDataSourceFactory.create(app, new ApiClientConfig(app, new DefaultSettings())))
            .locationDetails(72916).blockingGet();
        // Fetched directly so tests can pick categories and groups by index and compare them with
        // the loader's rows.
        menu = apis.menuApi.linkedMenu(strand.getPickupMenuUrl()).blockingGet();
    }

    /**
     * blockingSingle fails the test unless the loader emits exactly one result.
     */
    private Result load(Request request) {
        return loader.load(request).blockingSingle();
    }

    /**
     * Assumes every page is a GridPageFactory with a Text.Plain title. Any other page makes the
     * casts throw.
     */
    private static List<String> titles(List<?> pages) {
        List<String> titles = new ArrayList<>();
        for (Object page : pages) {
            titles.add(((Text.Plain) ((GridPageFactory) page).getTitle()).getText());
        }
        return titles;
    }

    @Test
    public void theGridHasThePastOrdersFirstThenAPageForEachCategory() {
        Result.GridPagesRetrieved grid = (Result.GridPagesRetrieved) load(
            new Request.GetGridPages(strand.getPickupMenuUrl(), strand));
        assertEquals(strand, grid.getLocation());
        // The first page holds the suggested orders and has a resource title rather than plain
        // text, which is why titles() is given only the pages after it.
        GridPageFactory pastOrders = (GridPageFactory) grid.getPages().get(0);
        assertEquals(Text.FACTORY.of(R.string.levelup_order_ahead_suggested_orders_tab_title), pastOrders.getTitle());
        assertEquals(111, ((Row.SuggestedOrderRow) pastOrders.getRows().get(0)).getSuggestedOrder()
            .getSuggestedOrderItems().get(0).getId());
        assertEquals(List.of("Porridge", "Coffee", "Sandwiches"), titles(grid.getPages().subList(1, 4)));
        // One suggested-orders page plus the three category pages.
        assertEquals(4, grid.getPages().size());

        // Location 72917 with the same pickup menu gets only the three category pages, with no
        // suggested-orders page first.
        Location victoria = new Location(72917, "Victoria", null, null, strand.getPickupMenuUrl(), null);
        assertEquals(List.of("Porridge", "Coffee", "Sandwiches"),
            titles(((Result.GridPagesRetrieved) load(new Request.GetGridPages(victoria.getPickupMenuUrl(), victoria)))
                .getPages()));
    }

    @Test
    public void theListPagesShowTheGroupsThenAGroupsCategoriesThenACategorysItems() {
        ListPage first = ((Result.ListPageRetrieved) load(new Request.GetFirstListPage(strand.getPickupMenuUrl(), strand)))
            .getPage();
        assertEquals(2, first.getRows().size());
        // The group row at index 1 is "All day".
        assertEquals("All day", ((Row.CategoryGroupRow) first.getRows().get(1)).getCategoryGroup().getName());

        // The true passed here reappears as the second argument of each expected CategoryRow.
        ListPage allDay = ((Result.ListPageRetrieved) load(new Request.GetListPageForCategoryGroup(
            menu.getCategoryGroups().get(1), strand, true))).getPage();
        assertEquals("All day", allDay.getTitle());
        List<MenuCategory> categories = menu.getCategories();
        assertEquals(List.of(new Row.CategoryRow(categories.get(1), true), new Row.CategoryRow(categories.get(2), true)),
            allDay.getRows());

        // A category page lists that category's items in order, each with true.
        ListPage coffee = ((Result.ListPageRetrieved) load(new Request.GetListPageForCategory(categories.get(1),
            "London"))).getPage();
        assertEquals("Coffee", coffee.getTitle());
        assertEquals(List.of(new Row.ListItemRow(categories.get(1).getItems().get(0), true),
            new Row.ListItemRow(categories.get(1).getItems().get(1), true)), coffee.getRows());
    }

    @Test
    public void aMenuThatCannotBeHadIsAMissingMenu() {
        // Changing /1 to /99 asks for a menu the server lacks. The error names the location, not
        // the URL.
        assertEquals(new Result.MissingMenuError(strand), load(new Request.GetFirstListPage(
            strand.getPickupMenuUrl().replace("/1", "/99"), strand)));
        // This location's second menu URL is null. A group page requested with false gives
        // MissingMenuError for it.
        Location noDelivery = new Location(72917, "Victoria", null, null, strand.getPickupMenuUrl(), null);
        assertEquals(new Result.MissingMenuError(noDelivery), load(new Request.GetListPageForCategoryGroup(
            menu.getCategoryGroups().get(0), noDelivery, false)));
    }
}
