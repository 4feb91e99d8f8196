/*
 * A stateless helper that parses a campaign answer and upserts the campaign by its id, returning
 * the parsed campaign.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcelable;

import com.meldelia.levelup.core.model.Campaign;
import com.meldelia.levelup.core.model.factory.json.CampaignJsonFactory;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.core.storage.provider.CampaignContract;
import com.meldelia.levelup.core.storage.provider.ProviderUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no fields. Its one static method can be called from any parse step that has a
 * context and an answer.
 */
public final class CampaignRefreshCallback {

    /** Parses a campaign and stores it. */
    public static Parcelable d(Context context, ApiResponse response) throws JSONException {
        Campaign campaign = new CampaignJsonFactory().from(new JSONObject(response.data));
        // The upsert keys on "id", so refreshing a campaign already stored updates its row rather
        // than adding one.
        ProviderUtil.insertOrUpdate(context, CampaignContract.getContentUri(context),
            CampaignContract.toContentValues(campaign), "id");
        return campaign;
    }
}
