/*
 * Extracts the fulfillment type from an order-ahead configuration. loadFulfillment2 uses it to
 * choose between the pickup path and the delivery path, and a null configuration throws before the
 * getter is read.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;

final class FulfillmentTypeMapper<T, R> implements io.reactivex.functions.Function {
    public static final FulfillmentTypeMapper instance = new FulfillmentTypeMapper();
    FulfillmentTypeMapper() {
    }

    public final Object apply(Object obj) {
        OrderAheadConfiguration orderAheadConfiguration = (OrderAheadConfiguration) obj;
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(orderAheadConfiguration, "it");
        return orderAheadConfiguration.getFulfillmentType();
    }
}
