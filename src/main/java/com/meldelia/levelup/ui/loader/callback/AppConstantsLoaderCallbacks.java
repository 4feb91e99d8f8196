package com.meldelia.levelup.ui.loader.callback;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.model.factory.json.AppConstantsJsonFactory;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.ui.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the app's settings from the platform (the app is {@code R.integer.levelup_app_id}) and
 * hands them on: first {@link #a(AppConstants)}, then the merchant id to {@link #a(int)}. Each
 * hook has a readable name too ({@link #onAppConstantsLoaded}, {@link #loadLoyalty}); override
 * whichever is needed. Nothing is handed on when the settings cannot be had.
 */
public class AppConstantsLoaderCallbacks implements LoaderManager.LoaderCallbacks<AppConstants> {

    private final Context context;

    public AppConstantsLoaderCallbacks(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Loader<AppConstants> onCreateLoader(int id, Bundle args) {
        return new AppConstantsLoader(context);
    }

    @Override
    public void onLoadFinished(Loader<AppConstants> loader, AppConstants constants) {
        if (null != constants) {
            a(constants);
            a((int) constants.getMerchantId());
        }
    }

    @Override
    public void onLoaderReset(Loader<AppConstants> loader) {
    }

    /** The settings are loaded. */
    public void a(AppConstants constants) {
        onAppConstantsLoaded(constants);
    }

    public void onAppConstantsLoaded(AppConstants constants) {
    }

    /** The app's merchant is known. */
    public void a(int merchantId) {
        loadLoyalty(merchantId);
    }

    public void loadLoyalty(int merchantId) {
    }

    /** Gets the app's settings from the platform, once for the loader's life. */
    private static final class AppConstantsLoader extends AsyncTaskLoader<AppConstants> {

        private AppConstants constants;

        AppConstantsLoader(Context context) {
            super(context);
        }

        @Override
        public AppConstants loadInBackground() {
            ApiResponse response = new ApiRequest(getContext(), HttpMethod.GET, "v15",
                "white_label_apps/" + getContext().getResources().getInteger(R.integer.levelup_app_id),
                null, null, null).send(getContext());
            try {
                return ResponseStatus.OK == response.getStatus()
                    ? new AppConstantsJsonFactory().from(new JSONObject(response.data)) : null;
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public void deliverResult(AppConstants data) {
            constants = data;
            super.deliverResult(data);
        }

        @Override
        protected void onStartLoading() {
            if (null != constants) {
                deliverResult(constants);
            } else {
                forceLoad();
            }
        }
    }
}
