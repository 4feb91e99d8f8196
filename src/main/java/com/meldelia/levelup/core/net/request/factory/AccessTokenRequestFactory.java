package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in requests: each answers with an access token.
 */
public final class AccessTokenRequestFactory {

    private final Context context;

    public AccessTokenRequestFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Signs in with an e-mail and password, or with a Facebook token alone; with all three, the
     * Facebook account is linked to the platform account.
     */
    public ApiRequest buildLoginRequest(String email, String password, String facebookAccessToken) {
        try {
            JSONObject token = new JSONObject().putOpt("username", email).putOpt("password", password)
                .putOpt("facebook_access_token", facebookAccessToken);
            return new ApiRequest(context, HttpMethod.POST, "v14", "access_tokens", null,
                new JSONObject().put("access_token", token).toString(), null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
