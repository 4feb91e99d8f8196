package com.meldelia.levelup.ui.fragment.registration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelia.levelup.core.model.Registration;
import com.meldelia.levelup.ui.R;

/**
 * The choice of how to register: sign up, sign in, or link a Facebook account.
 */
public abstract class AbstractRegistrationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_registration, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.levelup_registration_sign_up).setOnClickListener(v -> a((String) null));
        view.findViewById(R.id.levelup_registration_sign_in).setOnClickListener(v -> a(null, null));
        View facebook = view.findViewById(R.id.levelup_registration_facebook);
        facebook.setVisibility(getResources().getBoolean(R.bool.levelup_is_facebook_login_enabled) ? View.VISIBLE : View.GONE);
        facebook.setOnClickListener(v -> a());
    }

    /** The user chose to link a Facebook account to an existing account. */
    public abstract void a();

    /** The user has an account: sign in, with the registration started so far. */
    public abstract void a(String facebookAccessToken, Registration registration);

    /** The user is new: sign up. */
    public abstract void a(String facebookAccessToken);
}
