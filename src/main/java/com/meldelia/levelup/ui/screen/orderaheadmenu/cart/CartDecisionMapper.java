/*
 * Bridges a cart item list to a decision by reading the stored configuration and judging the
 * action against both.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.CartUseCase.CartAction;

import java.util.List;

/**
 * Create a cart decider, which takes the action and returns a cart action decision.
 */
final class CartDecisionMapper<T, R> implements Function<List<OrderAheadCartItem>, ObservableSource<CartDecision>> {
    /**
     * The action to judge; CartActionDecider reads it back from this mapper.
     */
    final CartAction action;
    final CartUseCase cartUseCase;

    CartDecisionMapper(CartUseCase cartUseCase, CartAction cartAction) {
        this.cartUseCase = cartUseCase;
        this.action = cartAction;
    }

    @Override
    public final ObservableSource<CartDecision> apply(List<OrderAheadCartItem> list) {
        // Each configuration emission yields a new decision for the same list.
        return CartUseCase.getConfiguration(this.cartUseCase).map(new CartActionDecider(this, list));
    }
}
