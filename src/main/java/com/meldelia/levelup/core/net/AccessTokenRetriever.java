package com.meldelia.levelup.core.net;

import android.content.Context;
import android.os.Parcelable;

import com.meldelia.levelup.core.model.AccessToken;

/**
 * Gives the access token that signs a request.
 */
public interface AccessTokenRetriever extends Parcelable {

    AccessToken getAccessToken(Context context);
}
