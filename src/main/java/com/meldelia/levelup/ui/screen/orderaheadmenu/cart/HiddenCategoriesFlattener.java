/*
 * Turns a stream of menu actions into one Result per action through EmptyResultMapper, so every
 * emitted Result lists no hidden categories and the menu carried by each action is not read.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import io.reactivex.ObservableTransformer;

final class HiddenCategoriesFlattener<Upstream, Downstream> implements ObservableTransformer<MenuActions.Action, MenuActions.Result> {
    public static final HiddenCategoriesFlattener instance = new HiddenCategoriesFlattener();
    HiddenCategoriesFlattener() {
    }

    public final io.reactivex.ObservableSource apply(io.reactivex.Observable it) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");
        return (io.reactivex.ObservableSource) it.map((io.reactivex.functions.Function) EmptyResultMapper.instance);
    }
}
