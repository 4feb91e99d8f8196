package com.meldelia.levelup.core.net;

import android.content.Context;
import android.os.Build;

import com.meldelia.levelup.ui.R;

/**
 * What a client of the platform's REST API sends with each request: where the API is, the app's
 * API key, the device model and the user agent.
 */
public final class ApiClientConfig {

    private final String baseUrl;

    private final String apiKey;

    private final String deviceModel;

    private final String userAgent;

    public ApiClientConfig(Context context, DefaultSettings settings) {
        baseUrl = DefaultSettings.getBaseUrl();
        apiKey = context.getString(R.string.levelup_api_key);
        deviceModel = Build.MODEL;
        userAgent = context.getPackageName() + " (Android " + Build.VERSION.RELEASE + ")";
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
