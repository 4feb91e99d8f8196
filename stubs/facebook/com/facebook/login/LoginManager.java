/*
 * Stand-in for the Facebook SDK's LoginManager (a sign-in service, not rebuilt here): it keeps
 * whether this device is signed in to Facebook, with only the members that the app calls.
 */
package com.facebook.login;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
    }
}
