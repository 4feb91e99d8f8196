package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * Campaigns in their representations (such as "item_based_loyalty_v1"), as the platform gave
 * them: one row a campaign and representation.
 */
public class CampaignRepresentationContract {

    static final String TABLE = "campaign_representations";

    static final String CREATE = "CREATE TABLE " + TABLE
        + " (campaign_id INTEGER NOT NULL, representation TEXT NOT NULL, json TEXT NOT NULL,"
        + " PRIMARY KEY (campaign_id, representation))";

    public static Uri getContentUri(Context context) {
        return LevelUpProvider.contentUri(context, TABLE);
    }

    /** Stores the campaign's representation, in place of the one stored before. */
    public static void put(Context context, long campaignId, String representation, String json) {
        Uri uri = getContentUri(context);
        context.getContentResolver().delete(uri, "campaign_id = ? AND representation = ?",
            new String[] {Long.toString(campaignId), representation});
        ContentValues values = new ContentValues();
        values.put("campaign_id", campaignId);
        values.put("representation", representation);
        values.put("json", json);
        context.getContentResolver().insert(uri, values);
    }
}
