/*
 * Given the stored cart items and the order configuration, picks a ProceedDecision or a
 * RejectDecision for the action held by the CartDecisionMapper. When an action proceeds, its
 * forced flag becomes the decision's clear-cart flag, so a forced action runs on an emptied cart.
 * A rejection carries a CartClearReason.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import io.reactivex.functions.Function;

import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance;
import com.meldelia.levelup.ui.screen.orderaheadmenu.CartClearReason;
import com.meldelia.levelup.ui.screen.orderaheadmenu.CartConveyance;
import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.CartDecision.ProceedDecision;
import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.CartDecision.RejectDecision;
import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.CartUseCase.CartAction;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Decide to proceed with or reject the cart action.
 *
 * If the cart is empty, proceed.
 * If the action is forced, a refresh or an update of the cart items, proceed.
 *
 * A conveyance update proceeds when it keeps the cart's location and a matching fulfillment type
 * and the menu has not changed for that location; otherwise it is rejected with the reason.
 * Recreating a suggested order on a non-empty cart is rejected.
 */
final class CartActionDecider<T, R> implements Function<OrderAheadConfiguration, CartDecision> {
    /**
     * Cart items emitted by the repository for this decision; only whether it is empty is checked.
     */
    final List cart;
    /**
     * Supplies the action being judged; only its action field is read.
     */
    final CartDecisionMapper decisionMapper;

    CartActionDecider(CartDecisionMapper cartDecisionMapper, List list) {
        this.decisionMapper = cartDecisionMapper;
        this.cart = list;
    }

    @Override
    public final CartDecision apply(OrderAheadConfiguration orderAheadConfiguration) {
        List list = this.cart;
        CartSnapshot cartSnapshot = new CartSnapshot(list, orderAheadConfiguration);
        CartAction cartAction = this.decisionMapper.action;
        // Refresh and UpdateCartItems keep the base isForced, so they proceed with the flag false
        // and the cart is not cleared.
        boolean proceed = cartSnapshot.cart.isEmpty() || cartAction.isForced() || (cartAction instanceof CartAction.Refresh) || (cartAction instanceof CartAction.UpdateCartItems);
        if (proceed) {
            return new ProceedDecision(cartAction.isForced());
        }
        if (cartAction instanceof CartAction.UpdateConveyance) {
            CartConveyance cartConveyance = ((CartAction.UpdateConveyance) cartAction).conveyance;
            // A null cart location id makes both checks below false, so a conveyance update is
            // rejected.
            Long cartLocationId = cartSnapshot.configuration.getCartLocationId();
            long locationId = cartConveyance.getLocation().getId();
            // True only when a menu URL is stored, the new one differs, and the location is
            // unchanged; e.g. stored location 7 with menu "a" and a pickup at 7 with menu "b"
            // gives a ConveyanceChanged rejection.
            boolean conveyanceChanged = cartSnapshot.configuration.getMenuUrl() != null
                    && !Intrinsics.areEqual((Object) cartSnapshot.configuration.getMenuUrl(), (Object) cartConveyance.getMenuUrl())
                    && cartLocationId != null && cartLocationId.longValue() == locationId;
            // A pickup clashes with a stored DELIVERY type and a delivery with a stored PICKUP
            // type, while a null stored type never clashes; a pickup at location 8 against cart
            // location 7 fails here and ends as LocationUnavailable.
            boolean sameLocation = cartLocationId != null && cartLocationId.longValue() == locationId
                    && ((!(cartConveyance instanceof CartConveyance.PickupConveyance) || cartSnapshot.configuration.getFulfillmentType() != OrderConveyance.FulfillmentType.DELIVERY)
                    && (!(cartConveyance instanceof CartConveyance.DeliveryConveyance) || cartSnapshot.configuration.getFulfillmentType() != OrderConveyance.FulfillmentType.PICKUP));
            // Proceeding here never clears the cart, because the new conveyance matches it.
            if (sameLocation && !conveyanceChanged) {
                return new ProceedDecision(false);
            }
            CartClearReason cartClearReason;
            // A menu change takes priority; otherwise the reason follows the conveyance's kind.
            if (conveyanceChanged) {
                cartClearReason = new CartClearReason.ConveyanceChanged(cartConveyance);
            } else if (cartConveyance instanceof CartConveyance.PickupConveyance) {
                cartClearReason = new CartClearReason.LocationUnavailable(cartConveyance.getLocation());
            } else if (cartConveyance instanceof CartConveyance.DeliveryConveyance) {
                cartClearReason = new CartClearReason.DeliveryAddressError(((CartConveyance.DeliveryConveyance) cartConveyance).userAddress);
            } else {
                throw new NoWhenBranchMatchedException();
            }
            return new RejectDecision(cartClearReason);
        } else if (cartAction instanceof CartAction.RecreateOrder) {
            // A recreate that is not forced is rejected whenever the cart already holds items.
            return new RejectDecision(new CartClearReason.SuggestedOrderApplied(((CartAction.RecreateOrder) cartAction).suggestedOrder));
        } else {
            throw new Error("CartActionDecider received unexpected action: ".concat(String.valueOf(cartAction)));
        }
    }
}
