/*
 * Declares five GET calls that read one campaign's data by id, each with its own path suffix and
 * response model. Every call returns an RxJava Single, so it emits either a single parsed model or
 * an error.
 */
package com.meldelia.levelup.core.net.api;

import io.reactivex.Single;
import retrofit2.http.GET;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationItemBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedStatusV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedStatusV1;

import retrofit2.http.Path;

public interface CampaignsApi {

    @GET("v15/campaigns/{campaign_id}/raw_spend_based_loyalty_v1")
    Single<CampaignRepresentationSpendBasedLoyaltyV1> spendBasedLoyalty(
            @Path("campaign_id") final long campaignId);

    @GET("v15/campaigns/{campaign_id}/raw_spend_based_status_v1")
    Single<CampaignRepresentationSpendBasedStatusV1> spendBasedStatus(
            @Path("campaign_id") final long campaignId);

    @GET("v15/campaigns/{campaign_id}/raw_visit_based_loyalty_v1")
    Single<CampaignRepresentationVisitBasedLoyaltyV1> visitBasedLoyalty(
            @Path("campaign_id") final long campaignId);

    @GET("v15/campaigns/{campaign_id}/raw_visit_based_status_v1")
    Single<CampaignRepresentationVisitBasedStatusV1> visitBasedStatus(
            @Path("campaign_id") final long campaignId);

    /**
     * This path lacks the raw_ prefix that the other four use, and maps to the item-based loyalty
     * model.
     */
    @GET("v15/campaigns/{campaign_id}/item_based_loyalty_v1")
    Single<CampaignRepresentationItemBasedLoyaltyV1> itemBasedLoyalty(
            @Path("campaign_id") final long campaignId);
}
