package com.meldelia.levelup.core.model.campaign

import com.meldelia.levelup.core.annotation.json.WrappedModel
import com.meldelia.levelup.core.model.MonetaryValue

/** The user's progress in a spend-based campaign: what was spent toward its next value. */
@WrappedModel(typeKey = "spend_based_status_v1")
data class CampaignRepresentationSpendBasedStatusV1(val spentAmount: MonetaryValue)
