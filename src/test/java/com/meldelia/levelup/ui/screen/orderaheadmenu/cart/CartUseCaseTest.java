/*
 * Drives CartUseCase through its actionTransformer one action at a time, then checks both the
 * CartResult it emits and what OrderAheadRepository holds afterwards. The use case and the helpers
 * read the same repository, so the items and configuration that one action writes are what the
 * next action and the assertions see. The tests cover setting a conveyance, adding and clearing
 * items, refusing a change that would drop a filled cart unless forced, and filling the cart from
 * a suggested order.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import android.content.Context;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrderItem;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrderOption;
import com.meldelia.levelup.data.repository.LocationLocalRepository;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.ui.screen.orderaheadmenu.CartClearReason;
import com.meldelia.levelup.ui.screen.orderaheadmenu.CartConveyance;
import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.CartUseCase.CartAction;
import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.CartUseCase.CartResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CartUseCaseTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private final OrderAheadRepository repository = new OrderAheadRepository(app);

    private final CartUseCase cart = new CartUseCase(repository, new LocationLocalRepository(app));

    /**
     * strand has the same URL in both menu arguments, while victoria has it only in the first. The
     * tests expect different outcomes for the two.
     */
    private final Location strand = new Location(72916, "Strand", null, null, "http://menus/1", "http://menus/1", "London");

    private final Location victoria = new Location(72917, "Victoria", null, null, "http://menus/2", null, "London");

    private final OrderAheadCartItem latte = new OrderAheadCartItem(112, 1, List.of());

    /**
     * flatWhite matches pastOrder's single item: id 111, 2, and option 5. Recreating pastOrder
     * therefore yields a cart equal to just flatWhite.
     */
    private final OrderAheadCartItem flatWhite = new OrderAheadCartItem(111, 2, List.of(5L));

    private final SuggestedOrder pastOrder = new SuggestedOrder(1, SuggestedOrder.Type.PAST, 72916,
        List.of(new SuggestedOrderItem(111, 2, List.of(new SuggestedOrderOption(5)))));

    /**
     * Pushes one action through the transformer and blocks for its result. blockingSingle fails if
     * the transformer emits no result or more than one.
     */
    private CartResult act(CartAction action) {
        return Observable.just(action).compose(cart.actionTransformer()).blockingSingle();
    }

    /**
     * Reads the cart from the repository, so assertions check what was stored rather than what the
     * result reported.
     */
    private List<OrderAheadCartItem> storedCart() {
        return repository.cartItems().toBlocking().value();
    }

    private OrderAheadConfiguration storedConfiguration() {
        return repository.getConfiguration().toBlocking().value();
    }

    @Test
    public void theCartKeepsItsItemsAndItsPickupConveyance() {
        // An empty cart accepts a conveyance without forcing. The last argument, 9, comes back in
        // the result and as the configuration's last value.
        assertEquals(new CartResult.Success(List.of(), 9),
            act(new CartAction.UpdateConveyance(new CartConveyance.PickupConveyance(strand, "http://menus/1"), false, 9)));
        // Pickup stores location 72916 in both id slots and leaves null in the two slots that a
        // delivery later fills with address id 3.
        assertEquals(new OrderAheadConfiguration(OrderConveyance.FulfillmentType.PICKUP, 72916L, "http://menus/1",
            72916L, null, null, 9L), storedConfiguration());

        CartResult.Success added = (CartResult.Success) act(new CartAction.UpdateCartItems(List.of(latte, flatWhite)));
        assertEquals(List.of(latte, flatWhite), storedCart());
        // Refresh re-reads the stored state, so it must equal the preceding update's result,
        // lastUpdated included.
        assertEquals(added, act(CartAction.Refresh.INSTANCE));
        // The result's lastUpdated becomes the configuration's last cart-add time.
        assertEquals(Long.valueOf(added.lastUpdated), storedConfiguration().getLastCartAddAt());

        act(new CartAction.UpdateCartItems(List.of()));
        assertEquals(List.of(), storedCart());
    }

    @Test
    public void aChangeThatWouldLeaveAFilledCartBehindIsRejectedUntilItIsForced() {
        CartConveyance strandPickup = new CartConveyance.PickupConveyance(strand, "http://menus/1");
        act(new CartAction.UpdateConveyance(strandPickup, false, 9));
        act(new CartAction.UpdateCartItems(List.of(latte)));

        // The same location with a different menu URL still counts as a conveyance change while
        // the cart holds an item.
        CartConveyance otherMenu = new CartConveyance.PickupConveyance(strand, "http://menus/3");
        assertEquals(new CartResult.CartError(new CartClearReason.ConveyanceChanged(otherMenu)),
            act(new CartAction.UpdateConveyance(otherMenu, false, 11)));
        assertEquals(new CartResult.CartError(new CartClearReason.LocationUnavailable(victoria)),
            act(new CartAction.UpdateConveyance(new CartConveyance.PickupConveyance(victoria, "http://menus/2"), false, 11)));
        UserAddress home = new UserAddress(3, "1 Strand", null, "London", "England", "WC2N 5HR", 51.5, -0.12);
        assertEquals(new CartResult.CartError(new CartClearReason.DeliveryAddressError(home)),
            act(new CartAction.UpdateConveyance(new CartConveyance.DeliveryConveyance(home, strand, "http://menus/1"),
                false, 11)));
        // None of the three refused changes touched the stored cart or its location.
        assertEquals(List.of(latte), storedCart());
        assertEquals(Long.valueOf(72916), storedConfiguration().getCartLocationId());

        // Forcing lets the change through and empties the cart. The configuration then records
        // DELIVERY, 72917 in both location slots and 3 in both address slots.
        assertEquals(new CartResult.Success(List.of(), 12),
            act(new CartAction.UpdateConveyance(new CartConveyance.DeliveryConveyance(home, victoria, "http://menus/2"),
                true, 12)));
        assertEquals(List.of(), storedCart());
        assertEquals(new OrderAheadConfiguration(OrderConveyance.FulfillmentType.DELIVERY, 72917L, "http://menus/2",
            72917L, 3L, 3L, 12L), storedConfiguration());
    }

    @Test
    public void aSuggestedOrderFillsAnEmptyCartButAFilledOneOnlyWhenForced() {
        List<OrderAheadCartItem> reordered = List.of(flatWhite);
        // An empty cart is filled from the suggested order without forcing.
        assertEquals(new CartResult.Success(reordered, 7), act(new CartAction.RecreateOrder(pastOrder, false, 7)));
        assertEquals(reordered, storedCart());

        act(new CartAction.UpdateCartItems(List.of(latte)));
        // With latte in the cart, an unforced recreate is refused and reports the suggested order
        // as the reason.
        assertEquals(new CartResult.CartError(new CartClearReason.SuggestedOrderApplied(pastOrder)),
            act(new CartAction.RecreateOrder(pastOrder, false, 8)));
        assertEquals(List.of(latte), storedCart());
        // Forcing replaces latte with the suggested items rather than merging them.
        assertEquals(new CartResult.Success(reordered, 8), act(new CartAction.RecreateOrder(pastOrder, true, 8)));
        assertEquals(reordered, storedCart());
    }
}
