/*
 * Parses the platform's app-settings answer into the object that its JSON factory builds.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.model.factory.json.AppConstantsJsonFactory;
import com.meldelia.levelup.core.net.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refreshing the app's settings.
 */
public class AppConstantsRefreshCallback extends AbstractErrorHandlingCallback<Parcelable> {

    public AppConstantsRefreshCallback(Parcel in) {
        // The parcel is ignored, because the base byte constructor reads nothing; this matches the
        // empty writeToParcel it inherits.
        super((byte) 0);
    }

    @Override
    public Parcelable a(Context context, ApiResponse response) throws JSONException {
        // A body that is not a JSON object throws JSONException here.
        return new AppConstantsJsonFactory().from(new JSONObject(response.data));
    }
}
