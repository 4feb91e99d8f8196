/*
 * Links a Facebook login to an existing account: the form's e-mail and password sign in, carrying
 * the current Facebook token. The result goes to a SignInCallback, which looks up the fragment
 * tagged with AbstractFacebookLinkFragment's class name and calls a(activity). This fragment must
 * be added under exactly that tag for the call to reach it. The forgot-password link calls
 * a(activity, email).
 */
package com.meldelia.levelup.ui.fragment.registration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.meldelia.levelup.core.net.request.factory.AccessTokenRequestFactory;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

import java.util.Collections;

/**
 * Links the Facebook account to an existing account, signing in to it with its e-mail and password.
 */
public abstract class AbstractFacebookLinkFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_facebook_link, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText email = view.findViewById(android.R.id.text1);
        view.findViewById(android.R.id.button1).setOnClickListener(v -> link());
        // Passes the e-mail field's text as typed, untrimmed and possibly empty, unlike the
        // trimmed value that link() checks.
        view.findViewById(R.id.levelup_forgot_password).setOnClickListener(
            v -> a(getActivity(), email.getText().toString()));
    }

    private void link() {
        // Both fields are read before the check, so each blank one shows its error at once.
        String email = RegistrationForm.required(getView(), android.R.id.text1);
        String password = RegistrationForm.required(getView(), android.R.id.text2);
        if (null != email && null != password) {
            // Starts the Facebook login for the e-mail permission. The same method then builds the
            // request with whatever token the Facebook SDK holds at this moment.
            LoginManager.getInstance().logInWithReadPermissions(getActivity(), Collections.singletonList("email"));
            LevelUpWorkerFragment.startSubmitRequest(getFragmentManager(),
                new AccessTokenRequestFactory(getActivity()).buildLoginRequest(email, password,
                    AccessToken.getCurrentAccessToken().getToken()),
                new SignInCallback(AbstractFacebookLinkFragment.class));
        }
    }

    /** The accounts are linked and the user signed in. */
    public abstract void a(FragmentActivity activity);

    /** The user forgot the password of this e-mail. */
    public abstract void a(FragmentActivity activity, String email);
}
