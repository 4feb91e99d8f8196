package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import c.b.c.e_2;
import c.b.i;
import c.b.j;

import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.CartUseCase.CartResult;

import d.n;

/**
 * Returns the given observable result. This is used for cases where the cart
 * is cleared and a follow up action finishes it. For example, when a
 * suggested order needs to clear the cart before adding items.
 */
final class ResultPassthrough<T, R> implements e_2<n, j<? extends CartResult>> {
    final i observable;

    ResultPassthrough(i observable) {
        this.observable = observable;
    }

    @Override
    public final j<? extends CartResult> apply(n unit) {
        // The value from the clear is ignored. Only the result given at construction is returned.
        return this.observable;
    }
}
