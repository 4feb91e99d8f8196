/*
 * Turns a decision from CartActionDecider into the CartResult stream for the same action. A
 * rejection becomes a single CartError with no storage writes. A proceed decision builds the
 * storage pipeline for the action's kind through CartUseCase. When the decision's clear flag is
 * set, that pipeline is subscribed only after the stored items are cleared. Conveyance updates
 * save the location, write the new configuration and then re-read the cart.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import android.content.ContentValues;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrderItem;
import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationValues;
import com.meldelia.levelup.ui.screen.orderaheadmenu.CartClearReason;
import com.meldelia.levelup.ui.screen.orderaheadmenu.CartConveyance;
import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.CartDecision.ProceedDecision;
import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.CartDecision.RejectDecision;
import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.CartUseCase.CartAction;
import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.CartUseCase.CartResult;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Execute the appropriate action. Treat it as an
 * {@link CartDecision}.
 *
 * If the decision is {@link ProceedDecision},
 * perform the action and return a result, clearing the cart first when the decision asks for it.
 *
 * If the decision is {@link RejectDecision}, return an
 * error with an appropriate {@link CartClearReason}.
 */
final class CartActionExecutor<T, R> implements Function<CartDecision, ObservableSource<? extends CartResult>> {
    /**
     * Gives access to the CartUseCase through its transformer.
     */
    final CartActionMapper mapper;
    /**
     * The action that was judged; the decision carries only the outcome, not the action.
     */
    final CartAction action;

    CartActionExecutor(CartActionMapper cartActionMapper, CartAction cartAction) {
        this.mapper = cartActionMapper;
        this.action = cartAction;
    }

    @Override
    public final ObservableSource<? extends CartResult> apply(CartDecision cartDecision) {
        Observable result;
        if (cartDecision instanceof ProceedDecision) {
            CartUseCase cartUseCase = this.mapper.transformer.cartUseCase;
            CartAction cartAction = this.action;
            // Set when the action was forced; it triggers the clear step at the end.
            boolean clearCart = ((ProceedDecision) cartDecision).clearCart;
            if (cartAction instanceof CartAction.Refresh) {
                result = cartUseCase.refreshCart();
            } else if (cartAction instanceof CartAction.UpdateCartItems) {
                CartAction.UpdateCartItems updateCartItems = (CartAction.UpdateCartItems) cartAction;
                // Replaces all stored items with the given list and records the action's timestamp
                // as the last cart add.
                result = cartUseCase.updateCartItems(updateCartItems.cart, updateCartItems.timestamp);
            } else if (cartAction instanceof CartAction.RecreateOrder) {
                CartAction.RecreateOrder recreateOrder = (CartAction.RecreateOrder) cartAction;
                SuggestedOrder suggestedOrder = recreateOrder.suggestedOrder;
                long timestamp = recreateOrder.timestamp;
                List<SuggestedOrderItem> suggestedOrderItems = suggestedOrder.getSuggestedOrderItems();
                Iterable<SuggestedOrderItem> iterable = (Iterable) suggestedOrderItems;
                // Initial capacity is the suggested item count, or 10 when the iterable is not a
                // Collection.
                Collection<OrderAheadCartItem> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (SuggestedOrderItem suggestedOrderItem : iterable) {
                    arrayList.add(OrderAheadCartItem.fromSuggestedOrderItem(suggestedOrderItem));
                }
                // The suggested items replace the whole stored cart rather than being appended to
                // it.
                result = cartUseCase.updateCartItems((List) arrayList, timestamp);
            } else if (cartAction instanceof CartAction.UpdateConveyance) {
                CartConveyance cartConveyance = ((CartAction.UpdateConveyance) cartAction).conveyance;
                // Reads the base-class timestamp, which the UpdateConveyance constructor sets from
                // the same argument.
                long currentTime = cartAction.timestamp;
                if (cartConveyance instanceof CartConveyance.PickupConveyance) {
                    CartConveyance.PickupConveyance pickupConveyance = (CartConveyance.PickupConveyance) cartConveyance;
                    Location location = pickupConveyance.location;
                    // Pickup sets both user address ids to null, so no delivery address stays
                    // attached to the cart.
                    OrderAheadConfigurationValues.Builder builder = new OrderAheadConfigurationValues.Builder();
                    builder.fulfillmentType(OrderConveyance.FulfillmentType.PICKUP);
                    builder.locationId(Long.valueOf(location.getId()));
                    builder.menuUrl(pickupConveyance.menuUrl);
                    builder.cartLocationId(location.getId());
                    builder.userAddressId((Long) null);
                    builder.cartUserAddressId(null);
                    builder.lastCartAdd(Long.valueOf(currentTime));
                    // andThen subscribes to the configuration write only after saveLocation
                    // completes, so the location is stored first; the refresh then emits Success
                    // with the stored cart and last-add time.
                    Completable completable = cartUseCase.locationLocalRepository.saveLocation(location);
                    ContentValues values = builder.build();
                    result = completable.andThen((ObservableSource) cartUseCase.updateConfiguration(values)).flatMap((Function) new PickupCartRefresh(cartUseCase));
                } else if (cartConveyance instanceof CartConveyance.DeliveryConveyance) {
                    CartConveyance.DeliveryConveyance deliveryConveyance = (CartConveyance.DeliveryConveyance) cartConveyance;
                    Location deliveryLocation = deliveryConveyance.location;
                    UserAddress userAddress = deliveryConveyance.userAddress;
                    OrderAheadConfigurationValues.Builder deliveryBuilder = new OrderAheadConfigurationValues.Builder();
                    deliveryBuilder.fulfillmentType(OrderConveyance.FulfillmentType.DELIVERY);
                    deliveryBuilder.locationId(Long.valueOf(deliveryLocation.getId()));
                    deliveryBuilder.menuUrl(deliveryConveyance.menuUrl);
                    deliveryBuilder.cartLocationId(deliveryLocation.getId());
                    // Delivery records the address id both as the current address and as the
                    // cart's address.
                    deliveryBuilder.userAddressId(Long.valueOf(userAddress.getId()));
                    deliveryBuilder.cartUserAddressId(userAddress.getId());
                    deliveryBuilder.lastCartAdd(Long.valueOf(currentTime));
                    Completable completable = cartUseCase.locationLocalRepository.saveLocation(deliveryLocation);
                    ContentValues values = deliveryBuilder.build();
                    result = completable.andThen((ObservableSource) cartUseCase.updateConfiguration(values)).flatMap((Function) new DeliveryCartRefresh(cartUseCase));
                } else {
                    throw new NoWhenBranchMatchedException();
                }
            } else {
                throw new NoWhenBranchMatchedException();
            }
            if (clearCart) {
                // The result pipeline is assembled above but only subscribed after
                // replaceCartItems emits, so the clear runs first; for a forced RecreateOrder the
                // cart is emptied and then filled with the suggested items.
                Observable cleared = cartUseCase.replaceCartItems((List) java.util.Collections.emptyList()).flatMap((Function) new ResultPassthrough(result));
                return cleared;
            }
            return result;
        } else if (cartDecision instanceof RejectDecision) {
            // Emits one CartError and completes.
            return Observable.just(new CartResult.CartError(((RejectDecision) cartDecision).clearCartReason));
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }
}
