package com.meldelia.levelup.ui.e;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.meldelia.levelup.core.model.RewardList;
import com.meldelia.levelup.core.storage.provider.RewardContract;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Loads the stored rewards, and again whenever they change.
 */
public final class y extends AsyncTaskLoader<RewardList> {

    private final ForceLoadContentObserver observer = new ForceLoadContentObserver();

    public y(Context context) {
        super(context);
    }

    @Override
    public RewardList loadInBackground() {
        RewardList rewards = new RewardList(new ArrayList<>());
        try (Cursor cursor = getContext().getContentResolver().query(
                RewardContract.getContentUri(getContext()), null, null, null, "created_at DESC")) {
            while (null != cursor && cursor.moveToNext()) {
                rewards.add(RewardContract.fromCursor(cursor));
            }
        } catch (JSONException e) {
            return null;
        }
        return rewards;
    }

    @Override
    protected void onStartLoading() {
        getContext().getContentResolver().registerContentObserver(
            RewardContract.getContentUri(getContext()), false, observer);
        forceLoad();
    }

    @Override
    protected void onReset() {
        getContext().getContentResolver().unregisterContentObserver(observer);
    }
}
