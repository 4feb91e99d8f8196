package com.meldelia.levelup.core.model.campaign

import com.meldelia.levelup.core.annotation.json.WrappedModel
import com.meldelia.levelup.core.model.MonetaryValue

/** A campaign as a spend-based loyalty programme: spending this much earns the value. */
@WrappedModel(typeKey = "spend_based_loyalty_v1")
data class CampaignRepresentationSpendBasedLoyaltyV1(val spendAmount: MonetaryValue, val valueAmount: MonetaryValue)
