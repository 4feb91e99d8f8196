package com.meldelia.levelup.core.net.api;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiClientConfig;
import com.meldelia.levelup.core.storage.provider.LoginStateContract;

/**
 * Builds the API's data source, signed with the stored user's access token.
 */
public final class ApiDataSourceFactory {

    private ApiDataSourceFactory() {
    }

    public static ApiDataSource create(Context context, ApiClientConfig config) {
        Context app = context.getApplicationContext();
        return new ApiClient(config, () -> LoginStateContract.getAccessToken(app));
    }
}
