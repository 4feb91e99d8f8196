/*
 * Chooses the strings to show for a failed LevelUpResponse. A network failure gets a fixed network
 * title and message. Any other failure gets a generic title and the messages parsed from the
 * response's error JSON, one per line.
 */
package com.meldelia.levelup.ui.util;

import android.content.Context;
import android.text.TextUtils;

import com.meldelia.levelup.core.model.Error;
import com.meldelia.levelup.core.model.factory.json.ErrorJsonFactory;
import com.meldelia.levelup.core.net.LevelUpResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.ui.R;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The title and message to show for a failed request: the platform's own error messages where
 * it gave some.
 */
public class ErrorParsingUtil {

    public static String getErrorTitle(Context context, LevelUpResponse response) {
        return context.getString(ResponseStatus.ERROR_NETWORK == response.getStatus()
            ? R.string.levelup_error_network_title : R.string.levelup_error_title);
    }

    public static String getErrorMessage(Context context, LevelUpResponse response) {
        if (ResponseStatus.ERROR_NETWORK == response.getStatus()) {
            return context.getString(R.string.levelup_error_network_message);
        }
        List<String> messages = new ArrayList<>();
        try {
            // Any JSON error or null in the body falls back to the unknown-error text instead of a
            // partial list.
            for (Error error : new ErrorJsonFactory().fromList(response.getData())) {
                messages.add(error.getMessage());
            }
        } catch (JSONException | NullPointerException notErrorJson) {
            return context.getString(R.string.levelup_error_unknown_message);
        }
        // Two errors give "first\nsecond"; an empty error list gives an empty string.
        return TextUtils.join("\n", messages);
    }
}
