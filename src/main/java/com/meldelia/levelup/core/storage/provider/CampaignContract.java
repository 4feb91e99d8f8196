/*
 * Maps a Campaign to the columns of the campaigns table and gives that table's content URI.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.meldelia.levelup.core.model.Campaign;

public class CampaignContract {

    static final String TABLE = "campaigns";

    public static Uri getContentUri(Context context) {
        return LevelUpProvider.contentUri(context, TABLE);
    }

    public static ContentValues toContentValues(Campaign campaign) {
        ContentValues values = new ContentValues();
        // Only these three columns are filled: id, name and value_amount.
        values.put("id", campaign.getId());
        values.put("name", campaign.getName());
        values.put("value_amount", campaign.getValueAmount());
        return values;
    }
}
