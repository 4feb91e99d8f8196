/*
 * Holds a signed-in user's token and user id. It is read from JSON wrapped under its type key, and
 * the token comes from the key "token".
 */
package com.meldelia.levelup.core.model;

/**
 * The token that signs a user's requests.
 */
@com.meldelia.levelup.core.annotation.json.WrappedModel
public final class AccessToken {

    /**
     * The JSON key is "token", not the field's name.
     */
    @com.google.gson.annotations.SerializedName("token")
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
