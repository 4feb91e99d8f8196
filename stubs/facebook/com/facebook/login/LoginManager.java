/*
 * Stand-in for the Facebook SDK's LoginManager (a sign-in service, not rebuilt here): signing in
 * gives this device's Facebook account its token at once, with no Facebook screen; signing out
 * forgets it until the next sign-in. Only the members that the app calls.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    /** The Facebook account of this device. */
    private static final String deviceAccountToken = "facebook-" + UUID.randomUUID();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        AccessToken.setCurrentAccessToken(new AccessToken(deviceAccountToken));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
