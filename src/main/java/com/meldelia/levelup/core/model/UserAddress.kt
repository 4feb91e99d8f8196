package com.meldelia.levelup.core.model

import com.meldelia.levelup.core.annotation.json.WrappedModel

/**
 * An address of the user's, to which orders are delivered.
 */
@WrappedModel
data class UserAddress(
        val id: Long,
        val streetAddress: String,
        val extendedAddress: String?,
        val locality: String,
        val region: String,
        val postalCode: String,
        val latitude: Double,
        val longitude: Double
)
