/*
 * Builds the v15 requests on the users resource: reading the signed user, creating an account and
 * updating names or custom attributes. Each body is a JSON object wrapped under a user key by
 * wrap. The nested CustomAttributesRequestBuilder collects attributes one at a time, then builds
 * the same PUT that updateUser sends with only custom_attributes set.
 */
package com.meldelia.levelup.core.net.request.factory;

import com.meldelia.levelup.core.net.request.factory.RequestFactory;

import android.content.Context;

import com.meldelia.levelup.core.net.AccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * User requests: the signed-in user is the one the access token names.
 */
public final class UserRequestFactory extends RequestFactory {

    public UserRequestFactory(Context context, AccessTokenRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public com.meldelia.levelup.core.net.ApiRequest getUser() {
        // A GET on users with no id: the path alone does not pick the user.
        return new com.meldelia.levelup.core.net.ApiRequest(context, HttpMethod.GET, "v15", "users", null, null, accessTokenRetriever);
    }

    /** Creates an account; the Facebook token, when not null, links it. */
    public com.meldelia.levelup.core.net.ApiRequest createUser(String email, String password, String firstName, String lastName, String facebookAccessToken) {
        JSONObject user = new JSONObject();
        try {
            // put drops a key whose value is null, as Android's JSONObject does, and putOpt skips
            // a null Facebook token, so only the given fields are sent.
            user.put("email", email).put("password", password).put("first_name", firstName).put("last_name", lastName)
                .putOpt("facebook_access_token", facebookAccessToken);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Unlike the other requests here, null is passed where the retriever goes.
        return new com.meldelia.levelup.core.net.ApiRequest(context, HttpMethod.POST, "v15", "users", null, wrap(user), null);
    }

    public com.meldelia.levelup.core.net.ApiRequest updateUser(String firstName, String lastName) {
        // A null map leaves custom_attributes out of the body.
        return updateUser(firstName, lastName, null);
    }

    /** Updates the user's names and custom attributes; what is null stays as it is. */
    public com.meldelia.levelup.core.net.ApiRequest updateUser(String firstName, String lastName, Map<String, String> customAttributes) {
        JSONObject user = new JSONObject();
        try {
            // putOpt omits each null field, e.g. updateUser("A", null, null) sends
            // {"user":{"first_name":"A"}}; the map's entries are put into a new JSONObject.
            user.putOpt("first_name", firstName).putOpt("last_name", lastName)
                .putOpt("custom_attributes", null == customAttributes ? null : new JSONObject(customAttributes));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new com.meldelia.levelup.core.net.ApiRequest(context, HttpMethod.PUT, "v15", "users", null, wrap(user), accessTokenRetriever);
    }

    /**
     * Wraps an object as {"user":{...}} and serialises it; the catch only turns the checked
     * exception into an unchecked one.
     */
    private static String wrap(JSONObject user) {
        try {
            return new JSONObject().put("user", user).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds an update of the user's custom attributes.
     */
    public static final class CustomAttributesRequestBuilder {

        private final UserRequestFactory requests;

        /**
         * Shared across calls: a later put of the same name replaces the earlier one, and build
         * reads whatever it holds at that moment.
         */
        private final JSONObject attributes = new JSONObject();

        public CustomAttributesRequestBuilder(Context context, AccessTokenRetriever accessTokenRetriever) {
            // The inner factory keeps the application context and retriever that build uses.
            requests = new UserRequestFactory(context, accessTokenRetriever);
        }

        public CustomAttributesRequestBuilder putAttribute(String name, String value) {
            try {
                // A null value removes the attribute from the pending update rather than sending
                // null.
                attributes.put(name, value);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            // Returns this so puts can be chained before build.
            return this;
        }

        public com.meldelia.levelup.core.net.ApiRequest build() {
            try {
                // Serialised at once, so puts after build only show in a later build; with no puts
                // it sends an empty custom_attributes object.
                return new com.meldelia.levelup.core.net.ApiRequest(requests.context, HttpMethod.PUT, "v15", "users", null,
                    wrap(new JSONObject().put("custom_attributes", attributes)), requests.accessTokenRetriever);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
