/*
 * Handles one incoming action: subscribes to the stored cart items, turns each emitted list into a
 * decision via CartDecisionMapper, and passes each decision to CartActionExecutor, which carries
 * the action out or reports the rejection.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.CartUseCase.CartAction;
import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.CartUseCase.CartResult;

/**
 * Pick an appropriate transformation, given the {@link CartAction} and current cart state.
 *
 * Emit a {@link CartResult}.
 */
final class CartActionMapper<T, R> implements Function<CartAction, ObservableSource<? extends CartResult>> {
    final CartActionTransformer transformer;

    CartActionMapper(CartActionTransformer cartActionTransformer) {
        this.transformer = cartActionTransformer;
    }

    @Override
    public final ObservableSource<? extends CartResult> apply(CartAction cartAction) {
        CartUseCase cartUseCase = this.transformer.cartUseCase;
        // switchMap drops the decision still pending for an older cart list once a newer list
        // arrives.
        return cartUseCase.getCartItems().switchMap(new CartDecisionMapper(cartUseCase, cartAction)).flatMap((Function) new CartActionExecutor(this, cartAction));
    }
}
