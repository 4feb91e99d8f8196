/*
 * Parses the user's loyalty at a merchant and upserts it keyed by merchant id. It also returns the
 * parsed object, which then travels the retrying base's result hooks.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.core.model.factory.json.LoyaltyJsonFactory;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.core.storage.provider.LoyaltyTable;
import com.meldelia.levelup.core.storage.provider.ProviderUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refreshes the user's loyalty at a merchant: stores it, one row a merchant.
 */
public class LoyaltyRefreshCallback extends AbstractRetryingRefreshCallback<Parcelable> {

    /**
     * The creator rebuilds this class through its public Parcel constructor, which reads only the
     * base request, tag and retry flag.
     */
    public static final Parcelable.Creator<LoyaltyRefreshCallback> CREATOR = getCreator(LoyaltyRefreshCallback.class);

    public LoyaltyRefreshCallback(LevelUpRequest request, String refreshFragmentTag) {
        super(request, refreshFragmentTag);
    }

    public LoyaltyRefreshCallback(Parcel in) {
        super(in);
    }

    @Override
    public Parcelable a(Context context, ApiResponse response) throws JSONException {
        Loyalty loyalty = new LoyaltyJsonFactory().from(new JSONObject(response.data));
        // Keying on "merchant_id" means a second refresh for the same merchant replaces that
        // merchant's row. A refresh for another merchant adds a row.
        ProviderUtil.insertOrUpdate(context, LoyaltyTable.getContentUri(context), LoyaltyTable.toContentValues(loyalty),
            "merchant_id");
        // The returned loyalty reaches onResult and deliverResult as the result.
        return loyalty;
    }
}
