/*
 * Maps a Reward to and from a rewards row keyed on the reward's text id. The three flags go into
 * INTEGER columns, and the custom attributes become one JSON object string. fromCursor reverses
 * both, reading 1 as true and turning the JSON back into a string map. The provider's onCreate
 * runs CREATE.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.core.model.factory.json.AbstractJsonModelFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The user's rewards, one row a reward.
 */
public class RewardContract {

    static final String TABLE = "rewards";

    static final String CREATE = "CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, title TEXT, description TEXT,"
        + " pausable INTEGER, paused INTEGER, transferable INTEGER, custom_attributes TEXT, source_campaign_id INTEGER,"
        + " created_at TEXT)";

    public static Uri getContentUri(Context context) {
        return LevelUpProvider.contentUri(context, TABLE);
    }

    public static ContentValues toContentValues(Reward reward) {
        ContentValues values = new ContentValues();
        values.put("id", reward.getId());
        values.put("title", reward.getTitle());
        values.put("description", reward.getDescription());
        // A Boolean put in ContentValues is bound by SQLite as 1 or 0, the values fromCursor
        // compares with 1.
        values.put("pausable", reward.isPausable());
        values.put("paused", reward.isPaused());
        values.put("transferable", reward.isTransferable());
        // A null map stays NULL so fromCursor can give back null rather than an empty map; for
        // example, {tier: gold} is stored as the text {"tier":"gold"}.
        values.put("custom_attributes",
            null == reward.getCustomAttributes() ? null : new JSONObject(reward.getCustomAttributes()).toString());
        values.put("source_campaign_id", reward.getSourceCampaignId());
        values.put("created_at", reward.getCreatedAt());
        return values;
    }

    /** The reward at the cursor's row. */
    public static Reward fromCursor(Cursor cursor) throws JSONException {
        // A NULL column gives null here; non-null text that isn't a JSON object makes new
        // JSONObject throw JSONException, which reaches the caller.
        String attributes = cursor.getString(cursor.getColumnIndexOrThrow("custom_attributes"));
        Map<String, String> customAttributes =
            null == attributes ? null : AbstractJsonModelFactory.toStringMap(new JSONObject(attributes));
        // Checked with isNull, because getLong reads NULL as 0, which couldn't be told apart from
        // a campaign id of 0.
        int campaign = cursor.getColumnIndexOrThrow("source_campaign_id");
        // Columns are looked up by name, so any projection order works, but a missing column
        // throws IllegalArgumentException; a NULL flag column reads as 0 and so becomes false.
        return new Reward(cursor.getString(cursor.getColumnIndexOrThrow("id")),
            cursor.getString(cursor.getColumnIndexOrThrow("title")),
            cursor.getString(cursor.getColumnIndexOrThrow("description")),
            1 == cursor.getInt(cursor.getColumnIndexOrThrow("pausable")),
            1 == cursor.getInt(cursor.getColumnIndexOrThrow("paused")),
            1 == cursor.getInt(cursor.getColumnIndexOrThrow("transferable")), customAttributes,
            cursor.isNull(campaign) ? null : cursor.getLong(campaign),
            cursor.getString(cursor.getColumnIndexOrThrow("created_at")));
    }
}
