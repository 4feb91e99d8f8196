/*
 * Builds a partial ContentValues for the order-ahead configuration row. Each setter puts one
 * column, and build returns a copy that OrderAheadRepository.updateConfiguration writes to row 1.
 * A column that was never set is absent from the update and keeps its stored value.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;

import com.meldelia.levelup.core.model.orderahead.OrderConveyance;

/**
 * The columns of the order-ahead configuration ({@link OrderAheadContract}) to be written.
 */
public final class OrderAheadConfigurationValues {

    private OrderAheadConfigurationValues() {
    }

    /** Collects the columns that are set; the others keep their stored values. */
    public static final class Builder {

        private final ContentValues values = new ContentValues();

        public Builder fulfillmentType(OrderConveyance.FulfillmentType fulfillmentType) {
            // The enum is stored by name so readConfiguration can turn it back with valueOf; null
            // is stored as SQL NULL, which reads back as PICKUP.
            values.put("fulfillment_type", null == fulfillmentType ? null : fulfillmentType.name());
            return this;
        }

        public Builder locationId(Long locationId) {
            // A null argument still puts the key, with a null value, so the update clears the
            // column, unlike not calling the setter at all.
            values.put("location_id", locationId);
            return this;
        }

        public Builder menuUrl(String menuUrl) {
            values.put("menu_url", menuUrl);
            return this;
        }

        public Builder cartLocationId(Long cartLocationId) {
            values.put("cart_location_id", cartLocationId);
            return this;
        }

        public Builder userAddressId(Long userAddressId) {
            values.put("user_address_id", userAddressId);
            return this;
        }

        public Builder cartUserAddressId(Long cartUserAddressId) {
            values.put("cart_user_address_id", cartUserAddressId);
            return this;
        }

        public Builder lastCartAdd(Long lastCartAdd) {
            values.put("last_cart_add", lastCartAdd);
            return this;
        }

        public ContentValues build() {
            // Returns a copy, so later setter calls on this builder don't change a ContentValues
            // that was already handed out.
            return new ContentValues(values);
        }
    }
}
