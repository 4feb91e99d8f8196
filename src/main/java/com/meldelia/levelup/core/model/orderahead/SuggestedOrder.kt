package com.meldelia.levelup.core.model.orderahead

/**
 * An order the user may place again, such as one of the past orders at a location.
 */
@com.meldelia.levelup.core.annotation.json.WrappedModel
data class SuggestedOrder(
        val id: Long,
        val type: Type,
        val locationId: Long,
        val suggestedOrderItems: List<SuggestedOrderItem>
) {
    enum class Type { PAST }
}

/** A menu item of a suggested order (id is the menu item's), with its quantity and chosen options. */
data class SuggestedOrderItem(
        val id: Long,
        val quantity: Int,
        val selectedOptions: List<SuggestedOrderOption>
)

/** A menu option chosen for an item (id is the option's). */
data class SuggestedOrderOption(val id: Long)

/** An item in the order-ahead cart. */
data class OrderAheadCartItem(
        val menuItemId: Long,
        val quantity: Int,
        val selectedOptionIds: List<Long>
) {
    companion object {
        @JvmStatic
        fun fromSuggestedOrderItem(item: SuggestedOrderItem) =
                OrderAheadCartItem(item.id, item.quantity, item.selectedOptions.map { it.id })
    }
}
