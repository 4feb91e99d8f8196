package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.net.o;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refreshing the app's settings.
 */
public class AppConstantsRefreshCallback extends AbstractErrorHandlingCallback<Parcelable> {

    public AppConstantsRefreshCallback(Parcel in) {
        super((byte) 0);
    }

    @Override
    public Parcelable a(Context context, o response) throws JSONException {
        JSONObject json = new JSONObject(response.c);
        JSONObject constants = json.optJSONObject("app");
        return new AppConstants((null != constants ? constants : json).getLong("merchant_id"));
    }
}
