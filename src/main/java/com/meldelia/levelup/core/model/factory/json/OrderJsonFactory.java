/*
 * Reads orders, bare or under the order key, one at a time or as a page from an already parsed
 * JSONArray.
 */
package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.Order;
import com.meldelia.levelup.core.model.OrdersList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrderJsonFactory extends AbstractJsonModelFactory<Order> {

    public OrderJsonFactory() {
        super("order");
    }

    @Override
    protected Order createFrom(JSONObject json) {
        // The unwrapped object is passed to Order's constructor as it stands.
        return new Order(json);
    }

    /** A page of orders: an array of wrapped orders. */
    public OrdersList fromList(JSONArray array) throws JSONException {
        // Each element goes through from, so wrapped and bare orders are both accepted. An empty
        // array gives an empty list.
        OrdersList orders = new OrdersList();
        for (int i = 0; i < array.length(); i++) {
            orders.add(from(array.getJSONObject(i)));
        }
        return orders;
    }
}
