/*
 * Fetches a campaign in one named representation and stores the answer's JSON under the campaign
 * id and that representation. The campaign id and representation travel with the request and tag
 * through the parcel, so the callback still knows where to store after being recreated.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.core.storage.provider.CampaignRepresentationContract;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refreshes a campaign in one of its representations: stores it as the platform gave it, for the
 * screens that show that representation to read.
 */
public class CampaignDetailsRefreshCallback extends AbstractRetryingRefreshCallback<Parcelable> {

    public static final Parcelable.Creator<CampaignDetailsRefreshCallback> CREATOR =
        getCreator(CampaignDetailsRefreshCallback.class);

    /**
     * Key under which the answer is stored, together with the representation.
     */
    private final long campaignId;

    private final String representation;

    public CampaignDetailsRefreshCallback(LevelUpRequest request, String refreshFragmentTag, long campaignId,
            String representation) {
        super(request, refreshFragmentTag);
        this.campaignId = campaignId;
        this.representation = representation;
    }

    /**
     * Reads in the order writeToParcel wrote: the base fields first, then the id, then the
     * representation.
     */
    public CampaignDetailsRefreshCallback(Parcel in) {
        super(in);
        campaignId = in.readLong();
        representation = in.readString();
    }

    @Override
    public Parcelable a(Context context, ApiResponse response) throws JSONException {
        // Building a JSONObject first makes a body that is not an object fail with JSONException
        // before anything is stored. Only its re-serialized text is kept.
        CampaignRepresentationContract.put(context, campaignId, representation, new JSONObject(response.data).toString());
        // The result is null, so the result hooks receive null and screens read the stored copy.
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(campaignId);
        dest.writeString(representation);
    }
}
