/*
 * An access-token source with no state of its own. It reads the signed-in user's token from the
 * stored login state each time it is asked, so it parcels to nothing and is recreated empty.
 */
package com.meldelia.levelup.core.net;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.model.AccessToken;
import com.meldelia.levelup.core.storage.provider.LoginStateContract;

/**
 * Gives the access token of the signed-in user, from the stored login state.
 */
public class DefaultAccessTokenRetriever implements AccessTokenRetriever {

    public static final Parcelable.Creator<DefaultAccessTokenRetriever> CREATOR =
        new Parcelable.Creator<DefaultAccessTokenRetriever>() {
            @Override
            public DefaultAccessTokenRetriever createFromParcel(Parcel in) {
                // Nothing was written to the parcel, so a fresh instance is all that is needed.
                return new DefaultAccessTokenRetriever();
            }

            @Override
            public DefaultAccessTokenRetriever[] newArray(int size) {
                return new DefaultAccessTokenRetriever[size];
            }
        };

    @Override
    public AccessToken getAccessToken(Context context) {
        // The token is looked up on every call, so one stored after this object was made is still
        // picked up.
        return LoginStateContract.getAccessToken(context);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
