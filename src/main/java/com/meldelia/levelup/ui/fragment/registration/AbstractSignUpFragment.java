/*
 * Signs a new user up and then signs them in. b() checks four fields and submits a create-user
 * request with the Facebook token from the arguments. Once the account exists, SignUpCallback
 * sends a login request with the same e-mail and password and stores the token and the fetched
 * user. It then hands the user on through a SignInCallback tagged with AbstractSignUpFragment's
 * class name, which calls a(activity). The fragment must be added under that tag for that call to
 * reach it.
 */
package com.meldelia.levelup.ui.fragment.registration;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.model.factory.json.AccessTokenJsonFactory;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.request.factory.UserRequestFactory;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.core.net.request.factory.AccessTokenRequestFactory;
import com.meldelia.levelup.core.storage.provider.LoginStateContract;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up: creates the account, then signs in to it.
 */
public abstract class AbstractSignUpFragment extends Fragment {

    private static final String ARG_FACEBOOK_ACCESS_TOKEN = Key.arg(AbstractSignUpFragment.class, "facebookAccessToken");

    private static final String ARG_LOYALTY_ID = Key.arg(AbstractSignUpFragment.class, "loyaltyId");

    /**
     * Fills the given bundle with the Facebook token and the loyalty id, either possibly null, and
     * sets it as the arguments. Call it before the fragment is added.
     */
    public void a(Bundle arguments, String facebookAccessToken, String loyaltyId) {
        arguments.putString(ARG_FACEBOOK_ACCESS_TOKEN, facebookAccessToken);
        arguments.putString(ARG_LOYALTY_ID, loyaltyId);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_sign_up, container, false);
    }

    /** Signs up with what the form holds. */
    public void b() {
        View view = getView();
        // All four fields are read before the check, so every blank one shows its error at once.
        String firstName = RegistrationForm.required(view, R.id.levelup_user_first_name);
        String lastName = RegistrationForm.required(view, R.id.levelup_user_last_name);
        String email = RegistrationForm.required(view, R.id.levelup_user_email);
        String password = RegistrationForm.required(view, R.id.levelup_user_password);
        if (null != firstName && null != lastName && null != email && null != password) {
            String facebookAccessToken = null != getArguments() ? getArguments().getString(ARG_FACEBOOK_ACCESS_TOKEN) : null;
            LevelUpWorkerFragment.startSubmitRequest(getFragmentManager(),
                new UserRequestFactory(getActivity(), null).createUser(email, password, firstName, lastName, facebookAccessToken),
                new SignUpCallback(email, password));
        }
    }

    /** The account is made and the user signed in. */
    public abstract void a(FragmentActivity activity);

    /**
     * Carries the sign-up e-mail and password across parceling so the follow-up sign-in can use
     * them.
     */
    static final class SignUpCallback extends AbstractSubmitRequestCallback<User> {

        public static final Parcelable.Creator<SignUpCallback> CREATOR = getCreator(SignUpCallback.class);

        private final String email;

        private final String password;

        SignUpCallback(String email, String password) {
            this.email = email;
            this.password = password;
        }

        SignUpCallback(Parcel in) {
            email = in.readString();
            password = in.readString();
        }

        /**
         * Does not read the create-user response. It signs in with the kept credentials and no
         * Facebook token, and any status but OK throws a ResponseException. Otherwise it saves the
         * token, then fetches and stores the user through SignInCallback.storeUser.
         */
        @Override
        public User a(Context context, ApiResponse response) throws JSONException, LevelUpWorkerFragment.ResponseException {
            ApiResponse token = new AccessTokenRequestFactory(context).buildLoginRequest(email, password, null).send(context);
            if (ResponseStatus.OK != token.getStatus()) {
                throw new LevelUpWorkerFragment.ResponseException(token, "Not signed in");
            }
            LoginStateContract.setAccessToken(context, new AccessTokenJsonFactory().from(new JSONObject(token.data)));
            return SignInCallback.storeUser(context);
        }

        @Override
        public void a(FragmentActivity activity, User user) {
            new SignInCallback(AbstractSignUpFragment.class).a(activity, user);
        }

        /**
         * Writes the e-mail and then the password, the order the Parcel constructor reads them
         * back; change both together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(email);
            dest.writeString(password);
        }
    }
}
