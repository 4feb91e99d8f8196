package com.meldelia.levelup.core.model.campaign

import com.meldelia.levelup.core.annotation.json.WrappedModel

/** The user's progress in a visit-based campaign: the visits made toward its next value. */
@WrappedModel(typeKey = "visit_based_status_v1")
data class CampaignRepresentationVisitBasedStatusV1(val visitCount: Int)
