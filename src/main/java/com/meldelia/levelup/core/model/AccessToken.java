package com.meldelia.levelup.core.model;

/**
 * The token that signs a user's requests.
 */
public final class AccessToken {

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
