/*
 * The logged-out landing screen. Both of its buttons launch the registration flow for a result,
 * and a successful result opens the main screen and finishes the landing's activity.
 */
package com.meldelia.levelup.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.util.IntentUtil;

/**
 * The logged-out landing's entries: sign-up and sign-in both start the registration flow; once it
 * signs the user in, the main screen opens in place of the landing.
 */
public final class LoggedOutLandingFragment extends Fragment {

    /**
     * Ties the result in onActivityResult to the registration launch.
     */
    private static final int REQUEST_REGISTRATION = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.levelup_fragment_logged_out_landing, container, false);
        view.findViewById(R.id.levelup_logged_out_landing_sign_up).setOnClickListener(v -> register());
        view.findViewById(R.id.levelup_logged_out_landing_sign_in).setOnClickListener(v -> register());
        return view;
    }

    private void register() {
        startActivityForResult(IntentUtil.getActivityIntent(getActivity(), R.string.levelup_activity_registration_flow),
            REQUEST_REGISTRATION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful registration moves on. A cancel or a different request code leaves the
        // landing showing.
        if (REQUEST_REGISTRATION == requestCode && Activity.RESULT_OK == resultCode) {
            startActivity(IntentUtil.getActivityIntent(getActivity(), R.string.levelup_activity_main));
            // Finishing the activity keeps Back on the main screen from returning to the
            // logged-out landing.
            getActivity().finish();
        }
    }
}
