/*
 * Dispatches each cart action in a stream to the matching MenuConveyanceLoader load and emits that
 * load's Result values. It keeps only the loader it was built with, so one instance can be applied
 * to several streams.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import io.reactivex.ObservableTransformer;

final class ActionTransformer<Upstream, Downstream> implements ObservableTransformer<MenuConveyanceLoader.Action, MenuConveyanceLoader.Result> {
    final MenuConveyanceLoader loader;

    ActionTransformer(MenuConveyanceLoader loader) {
        this.loader = loader;
    }

    public final io.reactivex.ObservableSource apply(io.reactivex.Observable source) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(source, "source");
        // switchMap disposes the load started by the previous action when a new action arrives, so
        // a slow pickup lookup cannot emit after a later delivery request. Refresh is matched by
        // equality with its singleton. An action of any other subclass throws, which ends the
        // stream with that error.
        return (io.reactivex.ObservableSource) source.switchMap((io.reactivex.functions.Function) new io.reactivex.functions.Function() {
            @Override
            public final Object apply(Object obj) {
                MenuConveyanceLoader.Action action = (MenuConveyanceLoader.Action) obj;
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(action, "action");
                if (kotlin.jvm.internal.Intrinsics.areEqual(action, MenuConveyanceLoader.Action.Refresh.instance)) {
                    return MenuConveyanceLoader.loadFulfillment2(loader);
                }
                if (action instanceof MenuConveyanceLoader.Action.GetPickUp) {
                    return MenuConveyanceLoader.loadFromLocation(loader, ((MenuConveyanceLoader.Action.GetPickUp) action).location);
                }
                if (action instanceof MenuConveyanceLoader.Action.GetDelivery) {
                    return MenuConveyanceLoader.loadFromAddress(loader, ((MenuConveyanceLoader.Action.GetDelivery) action).address);
                }
                throw new kotlin.NoWhenBranchMatchedException();
            }
        });
    }
}
