package com.meldelia.levelup.ui.screen.orderaheadmenu

import com.meldelia.levelup.core.model.Location
import com.meldelia.levelup.core.model.UserAddress
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder

/**
 * Why a change would clear the cart, for the user to confirm.
 */
sealed class CartClearReason {
    /** The cart's location now offers another menu. */
    data class ConveyanceChanged(val conveyance: CartConveyance) : CartClearReason()

    /** The cart was filled at another location. */
    data class LocationUnavailable(val location: Location) : CartClearReason()

    /** The cart was filled for another address or for pickup. */
    data class DeliveryAddressError(val userAddress: UserAddress) : CartClearReason()

    /** A suggested order would replace the cart's items. */
    data class SuggestedOrderApplied(val suggestedOrder: SuggestedOrder) : CartClearReason()
}
