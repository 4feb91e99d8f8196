package com.meldelia.levelup.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelia.levelup.core.net.a_2;
import com.meldelia.levelup.core.net.b.a.aj;
import com.meldelia.levelup.core.net.c_2;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.registration.RegistrationForm;

/**
 * Optional details of the user, sent as an update of the user.
 */
public abstract class AbstractUserInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(a(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(android.R.id.button1).setOnClickListener(v -> submit());
    }

    private void submit() {
        String firstName = RegistrationForm.required(getView(), R.id.levelup_user_first_name);
        String lastName = RegistrationForm.required(getView(), R.id.levelup_user_last_name);
        if (null != firstName && null != lastName) {
            LevelUpWorkerFragment<?> worker = a(new aj(getActivity(), new c_2()).updateUser(firstName, lastName));
            getFragmentManager().beginTransaction().add(worker, LevelUpWorkerFragment.class.getName()).commit();
        }
    }

    /** The worker that sends the update. */
    public abstract LevelUpWorkerFragment<?> a(a_2 request);

    /** The layout, with the fields {@code levelup_user_first_name}, {@code levelup_user_last_name} and {@code button1}. */
    public abstract int a();
}
