package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import c.b.c.e_2;
import c.b.j;

import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.CartUseCase.CartResult;

/**
 * Fetch the latest cart information after updating the order configuration to a delivery.
 */
final class DeliveryCartRefresh<T, R> implements e_2<OrderAheadConfiguration, j<? extends CartResult>> {
    final CartUseCase cartUseCase;

    DeliveryCartRefresh(CartUseCase cartUseCase) {
        this.cartUseCase = cartUseCase;
    }

    @Override
    public final j<? extends CartResult> apply(OrderAheadConfiguration orderAheadConfiguration) {
        // The updated configuration is dropped, and refreshCart reads the cart and configuration
        // again from storage.
        return this.cartUseCase.refreshCart();
    }
}
