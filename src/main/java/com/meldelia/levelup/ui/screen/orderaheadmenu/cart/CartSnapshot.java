package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;

import java.util.List;

/**
 * The stored cart and its configuration, as a decision reads them.
 */
final class CartSnapshot {

    final List cart;

    final OrderAheadConfiguration configuration;

    CartSnapshot(List cart, OrderAheadConfiguration configuration) {
        this.cart = cart;
        this.configuration = configuration;
    }
}
