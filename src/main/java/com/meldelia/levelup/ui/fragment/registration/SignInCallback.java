/*
 * Handles a successful access-token response. a(context, response) parses and stores the token,
 * then storeUser fetches the signed-in user and stores it. a(activity, user) then finds the
 * fragment under the tag fixed at construction and calls a(activity) on whichever registration
 * fragment type it is. The tag is the only state and all that the parcel carries. storeUser is
 * also used by the sign-up callback after its own login.
 */
package com.meldelia.levelup.ui.fragment.registration;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.core.model.AccessToken;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.model.factory.json.AccessTokenJsonFactory;
import com.meldelia.levelup.core.model.factory.json.UserJsonFactory;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.request.factory.UserRequestFactory;
import com.meldelia.levelup.core.net.DefaultAccessTokenRetriever;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.core.storage.provider.LoginStateContract;
import com.meldelia.levelup.core.storage.provider.ProviderUtil;
import com.meldelia.levelup.core.storage.provider.UserContract;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An access-token request: stores the token and the user it names, then tells the fragment
 * tagged with the given class's name that the user is signed in.
 */
final class SignInCallback extends AbstractSubmitRequestCallback<User> {

    public static final Parcelable.Creator<SignInCallback> CREATOR = getCreator(SignInCallback.class);

    private final String fragmentTag;

    /**
     * The tag is the full name of the given class, so the target fragment must have been added
     * with exactly that tag, for example AbstractLoginFragment.class.getName().
     */
    SignInCallback(Class<? extends Fragment> fragmentClass) {
        fragmentTag = fragmentClass.getName();
    }

    SignInCallback(Parcel in) {
        fragmentTag = in.readString();
    }

    @Override
    public User a(Context context, ApiResponse response) throws JSONException, LevelUpWorkerFragment.ResponseException {
        AccessToken token = new AccessTokenJsonFactory().from(new JSONObject(response.data));
        // The token is stored before storeUser makes its user request.
        LoginStateContract.setAccessToken(context, token);
        return storeUser(context);
    }

    /** Gets the signed-in user and stores it. */
    static User storeUser(Context context) throws JSONException, LevelUpWorkerFragment.ResponseException {
        // Any status but OK throws a ResponseException, so no user is stored or returned.
        ApiResponse answer = new UserRequestFactory(context, new DefaultAccessTokenRetriever()).getUser().send(context);
        if (ResponseStatus.OK != answer.getStatus()) {
            throw new LevelUpWorkerFragment.ResponseException(answer, "No user");
        }
        User user = new UserJsonFactory().from(new JSONObject(answer.data));
        // Written through ProviderUtil with "id" passed as the key column.
        ProviderUtil.insertOrUpdate(context, UserContract.getContentUri(context), UserContract.toContentValues(user), "id");
        return user;
    }

    @Override
    public void a(FragmentActivity activity, User user) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
        // A fragment of any other type, or no fragment under the tag (null fails every
        // instanceof), gets no call.
        if (fragment instanceof AbstractLoginFragment) {
            ((AbstractLoginFragment) fragment).a(activity);
        } else if (fragment instanceof AbstractSignUpFragment) {
            ((AbstractSignUpFragment) fragment).a(activity);
        } else if (fragment instanceof AbstractFacebookLinkFragment) {
            ((AbstractFacebookLinkFragment) fragment).a(activity);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fragmentTag);
    }
}
