/*
 * Parses the rewards in a successful answer and makes them the only stored rewards, then returns
 * the parsed list as the callback's result. The worker calls this parse off the main thread, so
 * the provider writes happen there too.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.core.model.RewardList;
import com.meldelia.levelup.core.model.factory.json.RewardJsonFactory;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.core.storage.provider.RewardContract;

import org.json.JSONException;

/**
 * Refreshes the user's rewards: the stored ones become those of the answer.
 */
public class RewardRefreshCallback extends AbstractRetryingRefreshCallback<Parcelable> {

    /**
     * The callback travels as a Parcelable in the worker's argument Bundle, so it needs a creator
     * to be rebuilt from a parcel.
     */
    public static final Parcelable.Creator<RewardRefreshCallback> CREATOR = getCreator(RewardRefreshCallback.class);

    public RewardRefreshCallback(LevelUpRequest request, String refreshFragmentTag) {
        super(request, refreshFragmentTag);
    }

    public RewardRefreshCallback(Parcel in) {
        super(in);
    }

    @Override
    public Parcelable a(Context context, ApiResponse response) throws JSONException {
        // Parsing comes before the delete: if the JSON is bad, the exception leaves before any
        // stored reward is touched.
        RewardList rewards = new RewardList(new RewardJsonFactory().fromList(response.data));
        Uri uri = RewardContract.getContentUri(context);
        // Every stored reward goes first, so rewards missing from the answer disappear; an empty
        // list leaves the table empty.
        context.getContentResolver().delete(uri, null, null);
        for (Reward reward : rewards) {
            context.getContentResolver().insert(uri, RewardContract.toContentValues(reward));
        }
        return rewards;
    }
}
