/*
 * Runs after the pickup configuration has been written; the emitted configuration is discarded and
 * refreshCart re-reads items and configuration, so the Success carries the stored state.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.CartUseCase.CartResult;

/**
 * Fetch the latest cart information after updating the order configuration to a pickup order.
 */
final class PickupCartRefresh<T, R> implements Function<OrderAheadConfiguration, ObservableSource<? extends CartResult>> {
    final CartUseCase cartUseCase;

    PickupCartRefresh(CartUseCase cartUseCase) {
        this.cartUseCase = cartUseCase;
    }

    @Override
    public final ObservableSource<? extends CartResult> apply(OrderAheadConfiguration orderAheadConfiguration) {
        return this.cartUseCase.refreshCart();
    }
}
