package com.meldelia.levelup.core.model.campaign

import com.meldelia.levelup.core.annotation.json.WrappedModel
import com.meldelia.levelup.core.model.MonetaryValue

/** A campaign as a visit-based loyalty programme: this many visits earn the value. */
@WrappedModel(typeKey = "visit_based_loyalty_v1")
data class CampaignRepresentationVisitBasedLoyaltyV1(val requiredVisitCount: Int, val valueAmount: MonetaryValue)
