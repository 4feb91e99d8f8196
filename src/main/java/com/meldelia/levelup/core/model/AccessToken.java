package com.meldelia.levelup.core.model;

import com.google.gson.annotations.SerializedName;
import com.meldelia.levelup.core.annotation.json.WrappedModel;

/**
 * The token that signs a user's requests.
 */
@WrappedModel
public final class AccessToken {

    @SerializedName("token")
    private final String accessToken;

    private final long userId;

    public AccessToken(String accessToken, long userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getUserId() {
        return userId;
    }
}
