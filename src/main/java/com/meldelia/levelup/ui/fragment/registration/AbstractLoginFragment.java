/*
 * Signs in with an e-mail and password, optionally linking a Facebook token passed in the
 * arguments. a(Bundle, ...) stores a registration and a token, and onViewCreated fills the e-mail
 * field from the registration. c() checks the form and submits a login request. Its SignInCallback
 * calls a(activity) on the fragment tagged with AbstractLoginFragment's class name, so the
 * fragment must be added under that tag. The forgot-password link calls a(activity, email).
 */
package com.meldelia.levelup.ui.fragment.registration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meldelia.levelup.core.model.Registration;
import com.meldelia.levelup.core.net.request.factory.AccessTokenRequestFactory;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

/**
 * Sign-in with an e-mail and password. A Facebook token given in the arguments is linked to the account.
 */
public abstract class AbstractLoginFragment extends Fragment {

    private static final String ARG_REGISTRATION = Key.arg(AbstractLoginFragment.class, "registration");

    private static final String ARG_FACEBOOK_ACCESS_TOKEN = Key.arg(AbstractLoginFragment.class, "facebookAccessToken");

    /**
     * Fills the given bundle with the registration and the token, either of which may be null, and
     * sets it as the arguments. Call it before the fragment is added.
     */
    public void a(Bundle arguments, Registration registration, String facebookAccessToken) {
        arguments.putParcelable(ARG_REGISTRATION, registration);
        arguments.putString(ARG_FACEBOOK_ACCESS_TOKEN, facebookAccessToken);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText email = view.findViewById(android.R.id.text1);
        // With no arguments, or no registration in them, the field is left as it is.
        Registration registration = null != getArguments() ? getArguments().getParcelable(ARG_REGISTRATION) : null;
        // Only on first creation: after a restore the field keeps what the user typed instead of
        // the registration's e-mail.
        if (null != registration && null == savedInstanceState) {
            email.setText(registration.getEmail());
        }
        view.findViewById(R.id.levelup_forgot_password).setOnClickListener(
            v -> a(getActivity(), email.getText().toString()));
    }

    /** Signs in with what the form holds. */
    public void c() {
        View view = getView();
        // Both fields are read before the check, so every blank one is marked at once.
        String email = RegistrationForm.required(view, android.R.id.text1);
        String password = RegistrationForm.required(view, android.R.id.text2);
        if (null != email && null != password) {
            // Null when no token was given, and passed on as is.
            String facebookAccessToken = null != getArguments() ? getArguments().getString(ARG_FACEBOOK_ACCESS_TOKEN) : null;
            LevelUpWorkerFragment.startSubmitRequest(getFragmentManager(),
                new AccessTokenRequestFactory(getActivity()).buildLoginRequest(email, password, facebookAccessToken),
                new SignInCallback(AbstractLoginFragment.class));
        }
    }

    /** The user forgot the password of this e-mail. */
    public abstract void a(FragmentActivity activity, String email);

    /** The user is signed in. */
    public abstract void a(FragmentActivity activity);
}
