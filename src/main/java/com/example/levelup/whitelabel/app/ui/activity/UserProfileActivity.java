/*
 * Shows the user profile screen and handles the result of submitting profile changes. The fragment
 * wraps each submit request in a worker fragment with a UserSubmitCallback. One callback method
 * parses the JSON response into a User and writes it to the user content provider. The other takes
 * a User result, sets a drawer preference, returns the user to the calling activity with RESULT_OK
 * and finishes.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;

import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.model.factory.json.UserJsonFactory;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.core.storage.PreferenceUtil;
import com.meldelia.levelup.core.storage.provider.UserContract;
import com.meldelia.levelup.core.storage.provider.ProviderUtil;
import com.meldelia.levelup.ui.activity.AbstractSecureLevelUpActivity;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.fragment.AbstractUserInfoFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends AbstractSecureLevelUpActivity
{
    /**
     * The body is empty, so neither value of attached has any effect here.
     */
    @Override
    public final void b(final boolean attached)
    {
        // Do nothing.
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.levelup_activity_user_profile);

        setTitle(R.string.levelup_title_user_profile);
    }

    /**
     * Supplies the profile layout and builds the worker fragment that runs the submit request.
     */
    public static final class UserProfileFragmentImpl extends AbstractUserInfoFragment
    {
        @Override
        public final LevelUpWorkerFragment<?> a(final ApiRequest request)
        {
            // Each request gets a new UserSubmitCallback; the callback holds no fields, so a fresh
            // one behaves the same as a reused one.
            return LevelUpWorkerFragment.newInstance(request, new UserSubmitCallback());
        }

        @Override
        public final int a()
        {
            return R.layout.levelup_fragment_user_profile;
        }

    }

public static final class UserSubmitCallback extends AbstractSubmitRequestCallback {
    /**
     * Default {@link android.os.Parcelable.Creator} instance.
     */
    public static final Parcelable.Creator<UserSubmitCallback> CREATOR =
            getCreator(UserSubmitCallback.class);

    public UserSubmitCallback() {
    }

    /**
     * Nothing is read from in, because the callback has no fields to restore; the superclass is
     * built through its byte constructor.
     */
    public UserSubmitCallback(final Parcel in) {
        super((byte) 0);
    }

    @Override
    public final void a(final FragmentActivity activity, final Parcelable result) {
        // The result must be a User; any other Parcelable type throws ClassCastException here.
        final User user = (User) result;

        // Stores true under the LevelUpCodeActivity.openDrawerExtra preference key before the
        // activity closes.
        PreferenceUtil.putBoolean(activity, LevelUpCodeActivity.openDrawerExtra, true);

        final Intent data = new Intent();
        // The caller reads the updated user back from the "updated_user" extra of the result
        // intent.
        data.putExtra("updated_user", user);
        activity.setResult(FragmentActivity.RESULT_OK, data);

        // setResult must come before finish, or the caller would not receive the OK result and
        // user.
        activity.finish();
    }

    @Override
    public final Parcelable a(final Context context,
                                       final ApiResponse response) throws JSONException,
            LevelUpWorkerFragment.ResponseException {

        // response.data must hold a single JSON object; any other body throws JSONException before
        // anything is stored.
        final JSONObject userJson = new JSONObject(response.data);
        final UserJsonFactory userJsonFactory = new UserJsonFactory();
        final User user = userJsonFactory.from(userJson);

        // "id" is passed as the key column for insertOrUpdate, and the stored user is then
        // returned as the result.
        ProviderUtil.insertOrUpdate(context, UserContract.getContentUri(context),
                UserContract.toContentValues(user), "id");

        return user;
    }
}

}
