package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

final class EmptyResultMapper<T, R> implements c.b.c.e_2<T, R> {
    public static final EmptyResultMapper instance = new EmptyResultMapper();
    EmptyResultMapper() {
    }

    /**
     * Ignores the menu and returns a new Result made with the no-argument constructor.
     */
    public final Object apply(Object it) {
        d.e.b.h_2.b((MenuActions.Action) it, "it");
        return new MenuActions.Result();
    }
}
