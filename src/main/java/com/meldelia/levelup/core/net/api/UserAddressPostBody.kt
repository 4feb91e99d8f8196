package com.meldelia.levelup.core.net.api

import com.meldelia.levelup.core.annotation.json.WrappedModel

/**
 * A new address of the user's; the platform gives it its id.
 */
@WrappedModel(typeKey = "user_address")
data class UserAddressPostBody(
        val streetAddress: String,
        val extendedAddress: String?,
        val locality: String,
        val region: String,
        val postalCode: String,
        val latitude: Double,
        val longitude: Double
)
