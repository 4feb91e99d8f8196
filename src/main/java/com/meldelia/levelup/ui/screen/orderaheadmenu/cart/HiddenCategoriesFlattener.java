package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import c.b.k;

/**
 * Emits one Result for every Action, built by EmptyResultMapper; the menu contents are never
 * examined.
 */
final class HiddenCategoriesFlattener<Upstream, Downstream> implements k<MenuActions.Action, MenuActions.Result> {
    public static final HiddenCategoriesFlattener instance = new HiddenCategoriesFlattener();
    HiddenCategoriesFlattener() {
    }

    public final c.b.j a(c.b.i it) {
        d.e.b.h_2.b(it, "it");
        return (c.b.j) it.b((c.b.c.e_2) EmptyResultMapper.instance);
    }
}
