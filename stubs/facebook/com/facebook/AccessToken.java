/*
 * Stand-in for the Facebook SDK's AccessToken (a sign-in service, not rebuilt here): the token of
 * the Facebook account that this device is signed in to, with only the members that the app calls.
 */
package com.facebook;

public final class AccessToken {

    private static AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }
}
