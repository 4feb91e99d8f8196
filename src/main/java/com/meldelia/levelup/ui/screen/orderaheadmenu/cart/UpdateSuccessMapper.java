/*
 * Ends updateCartItems: once the configuration write emits, reports Success with the list and
 * timestamp it was given rather than re-reading storage.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import io.reactivex.functions.Function;

import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.CartUseCase.CartResult;

import java.util.List;

/**
 * Convert an updated configuration into a CartResult.Success, using the
 * given cart and timestamp.
 */
final class UpdateSuccessMapper<T, R> implements Function<OrderAheadConfiguration, CartResult> {
    final List cart;
    final long timestamp;

    UpdateSuccessMapper(List list, long timestamp) {
        this.cart = list;
        this.timestamp = timestamp;
    }

    @Override
    public final CartResult apply(OrderAheadConfiguration orderAheadConfiguration) {
        // The configuration argument only signals that the write finished.
        return new CartResult.Success(this.cart, this.timestamp);
    }
}
