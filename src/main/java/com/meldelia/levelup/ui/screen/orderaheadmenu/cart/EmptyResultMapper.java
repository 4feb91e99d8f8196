/*
 * Maps any menu action, whatever its menu, to a fresh Result with no hidden categories; the action
 * is only checked for null.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

final class EmptyResultMapper<T, R> implements io.reactivex.functions.Function {
    public static final EmptyResultMapper instance = new EmptyResultMapper();
    EmptyResultMapper() {
    }

    public final Object apply(Object it) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull((MenuActions.Action) it, "it");
        return new MenuActions.Result();
    }
}
