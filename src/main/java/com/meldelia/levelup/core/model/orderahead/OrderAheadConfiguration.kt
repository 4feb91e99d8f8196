package com.meldelia.levelup.core.model.orderahead

/**
 * The stored choices of the order-ahead cart: pickup or delivery, at which location, from which
 * menu, to which address, and when an item was last added. Pickup until another type is stored.
 */
data class OrderAheadConfiguration(
        val fulfillmentType: OrderConveyance.FulfillmentType,
        val locationId: Long?,
        val menuUrl: String?,
        val cartLocationId: Long?,
        val userAddressId: Long?,
        val cartUserAddressId: Long?,
        val lastCartAddAt: Long?
)

/** How an order reaches the user: picked up at its location or delivered to an address. */
data class OrderConveyance(val fulfillmentType: FulfillmentType, val userAddressId: Long?) {
    enum class FulfillmentType { PICKUP, DELIVERY }
}

/** An order to be placed at a location. */
@com.meldelia.levelup.core.annotation.json.WrappedModel
data class Order(val locationId: Long, val conveyance: OrderConveyance, val items: List<OrderAheadCartItem>)

/** Menu items offered with an order. */
@com.meldelia.levelup.core.annotation.json.WrappedModel
data class Upsell(val items: List<MenuItem>)

/** The past orders at one location, nearest locations first. */
@com.meldelia.levelup.core.annotation.json.WrappedModel
data class OrderGroup(val locationId: Long, val orders: List<SuggestedOrder>)
