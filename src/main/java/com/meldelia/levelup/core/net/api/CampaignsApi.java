package com.meldelia.levelup.core.net.api;

import c.b.n;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationItemBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedStatusV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedStatusV1;

import g.c.s;

/**
 * Each call fetches one representation of a campaign by id. The return type fixes the model each
 * path is parsed into, so a path and its type must change together.
 */
public interface CampaignsApi {

    @g.c.f_2(a = "v15/campaigns/{campaign_id}/raw_spend_based_loyalty_v1")
    n<CampaignRepresentationSpendBasedLoyaltyV1> spendBasedLoyalty(
            @s(a = "campaign_id") final long campaignId);

    @g.c.f_2(a = "v15/campaigns/{campaign_id}/raw_spend_based_status_v1")
    n<CampaignRepresentationSpendBasedStatusV1> spendBasedStatus(
            @s(a = "campaign_id") final long campaignId);

    @g.c.f_2(a = "v15/campaigns/{campaign_id}/raw_visit_based_loyalty_v1")
    n<CampaignRepresentationVisitBasedLoyaltyV1> visitBasedLoyalty(
            @s(a = "campaign_id") final long campaignId);

    @g.c.f_2(a = "v15/campaigns/{campaign_id}/raw_visit_based_status_v1")
    n<CampaignRepresentationVisitBasedStatusV1> visitBasedStatus(
            @s(a = "campaign_id") final long campaignId);

    /**
     * Unlike the four paths above, this one has no raw_ prefix.
     */
    @g.c.f_2(a = "v15/campaigns/{campaign_id}/item_based_loyalty_v1")
    n<CampaignRepresentationItemBasedLoyaltyV1> itemBasedLoyalty(
            @s(a = "campaign_id") final long campaignId);
}
