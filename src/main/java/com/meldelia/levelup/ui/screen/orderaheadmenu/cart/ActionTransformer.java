package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import c.b.k;

/**
 * Maps each action to a new lookup stream. Refresh goes by the configured fulfillment type, while
 * GetPickUp and GetDelivery pass on their carried value, which may be null. Any other Action
 * subtype throws.
 */
final class ActionTransformer<Upstream, Downstream> implements k<MenuConveyanceLoader.Action, MenuConveyanceLoader.Result> {
    final MenuConveyanceLoader loader;

    ActionTransformer(MenuConveyanceLoader loader) {
        this.loader = loader;
    }

    public final c.b.j a(c.b.i source) {
        d.e.b.h_2.b(source, "source");
        return (c.b.j) source.c((c.b.c.e_2) new c.b.c.e_2() {
            @Override
            public final Object apply(Object obj) {
                MenuConveyanceLoader.Action action = (MenuConveyanceLoader.Action) obj;
                d.e.b.h_2.b(action, "action");
                if (d.e.b.h_2.a(action, MenuConveyanceLoader.Action.Refresh.instance)) {
                    return MenuConveyanceLoader.loadFulfillment2(loader);
                }
                if (action instanceof MenuConveyanceLoader.Action.GetPickUp) {
                    return MenuConveyanceLoader.loadFromLocation(loader, ((MenuConveyanceLoader.Action.GetPickUp) action).location);
                }
                if (action instanceof MenuConveyanceLoader.Action.GetDelivery) {
                    return MenuConveyanceLoader.loadFromAddress(loader, ((MenuConveyanceLoader.Action.GetDelivery) action).address);
                }
                throw new d.g_2();
            }
        });
    }
}
