package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import c.b.c.e_2;
import c.b.j;

import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.CartUseCase.CartAction;
import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.CartUseCase.CartResult;

/**
 * Pick an appropriate transformation, given the {@link CartAction} and current cart state.
 *
 * Emit a {@link CartResult}.
 */
final class CartActionMapper<T, R> implements e_2<CartAction, j<? extends CartResult>> {
    final CartActionTransformer transformer;

    CartActionMapper(CartActionTransformer cartActionTransformer) {
        this.transformer = cartActionTransformer;
    }

    @Override
    public final j<? extends CartResult> apply(CartAction cartAction) {
        CartUseCase cartUseCase = this.transformer.cartUseCase;
        // For each action, read the current cart, let the decider judge it against the
        // configuration, then run or reject it in CartActionExecutor.
        return cartUseCase.getCartItems().c(new CartDecisionMapper(cartUseCase, cartAction)).a((e_2) new CartActionExecutor(this, cartAction));
    }
}
