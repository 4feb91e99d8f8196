package com.meldelia.levelup.core.net.api;

import com.meldelia.levelup.core.model.AccessToken;

/**
 * Gives the access token that signs the API's requests, or null when no user is signed in.
 */
public interface TokenSource {

    AccessToken getToken();
}
