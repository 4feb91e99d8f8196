/*
 * Builds the Success result emitted by a cart refresh, pairing the cart list with the
 * configuration's last cart add time.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import io.reactivex.functions.Function;

import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.util.DateFactory;
import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.CartUseCase.CartResult;

import java.util.Date;
import java.util.List;

/**
 * Create a CartResult.Success with the given cart items and the configuration's cart update
 * timestamp.
 */
final class CartSuccessMapper<T, R> implements Function<OrderAheadConfiguration, CartResult> {
    final List cart;

    CartSuccessMapper(List list) {
        this.cart = list;
    }

    @Override
    public final CartResult apply(OrderAheadConfiguration orderAheadConfiguration) {
        List list = this.cart;
        Long lastCartAddAt = orderAheadConfiguration.getLastCartAddAt();
        // With no stored last-add time the current time is used, so Success always carries a
        // timestamp; e.g. a cart never written reports the moment of the refresh.
        if (lastCartAddAt == null) {
            Date date = DateFactory.now();
            lastCartAddAt = date.getTime();
        }
        return new CartResult.Success(list, lastCartAddAt.longValue());
    }
}
