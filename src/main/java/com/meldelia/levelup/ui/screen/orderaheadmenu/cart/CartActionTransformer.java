package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.CartUseCase.CartAction;
import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.CartUseCase.CartResult;

/**
 * A transformer between CartAction and CartResult which begins
 * by fetching the cart, decides how to process the action,
 * then emits a CartResult.
 */
final class CartActionTransformer<Upstream, Downstream> implements ObservableTransformer<CartAction, CartResult> {
    final CartUseCase cartUseCase;

    CartActionTransformer(CartUseCase cartUseCase) {
        this.cartUseCase = cartUseCase;
    }

    @Override
    public final ObservableSource<CartResult> apply(Observable<CartAction> actions) {
        // Each incoming action goes through CartActionMapper, which rereads the cart and
        // configuration for it. No cart state is kept here.
        return actions.switchMap(new CartActionMapper(this));
    }
}
