/*
 * Reads an access token, bare or under the access_token key, from the JSON members token and
 * user_id; a missing member throws JSONException.
 */
package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccessTokenJsonFactory extends AbstractJsonModelFactory<AccessToken> {

    public AccessTokenJsonFactory() {
        super("access_token");
    }

    @Override
    protected AccessToken createFrom(JSONObject json) throws JSONException {
        return new AccessToken(json.getString("token"), json.getLong("user_id"));
    }
}
