/*
 * Loads every stored reward into a RewardList, newest first by created_at, and reloads when the
 * rewards content changes.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.RewardList;
import com.meldelia.levelup.core.storage.provider.RewardContract;
import com.meldelia.levelup.ui.loader.AbstractContentObservingLoader;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Loads the stored rewards, and again whenever they change.
 */
public final class RewardListLoader extends AbstractContentObservingLoader<RewardList> {

    public RewardListLoader(Context context) {
        super(context, RewardContract.getContentUri(context));
    }

    @Override
    public RewardList loadInBackground() {
        RewardList rewards = new RewardList(new ArrayList<>());
        try (Cursor cursor = getContext().getContentResolver().query(
                RewardContract.getContentUri(getContext()), null, null, null, "created_at DESC")) {
            // A null cursor or no rows leaves the list empty.
            while (null != cursor && cursor.moveToNext()) {
                rewards.add(RewardContract.fromCursor(cursor));
            }
        } catch (JSONException e) {
            // A row that fails to parse gives null rather than the rewards read so far. A null
            // result and an empty list therefore mean different things.
            return null;
        }
        return rewards;
    }
}
