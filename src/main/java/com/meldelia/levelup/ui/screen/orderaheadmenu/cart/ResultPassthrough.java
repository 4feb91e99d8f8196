package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.CartUseCase.CartResult;

import kotlin.Unit;

/**
 * Returns the given observable result. This is used for cases where the cart
 * is cleared and a follow up action finishes it. For example, when a
 * suggested order needs to clear the cart before adding items.
 */
final class ResultPassthrough<T, R> implements Function<Unit, ObservableSource<? extends CartResult>> {
    final Observable observable;

    ResultPassthrough(Observable observable) {
        this.observable = observable;
    }

    @Override
    public final ObservableSource<? extends CartResult> apply(Unit unit) {
        // The value from the clear is ignored. Only the result given at construction is returned.
        return this.observable;
    }
}
