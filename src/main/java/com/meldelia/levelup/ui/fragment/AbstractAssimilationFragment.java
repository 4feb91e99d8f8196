package com.meldelia.levelup.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelia.levelup.ui.R;

/**
 * Asks for the loyalty id of the user's former programme, so that its points can be claimed.
 */
public abstract class AbstractAssimilationFragment extends Fragment {

    public void a(Bundle arguments) {
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_assimilation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(android.R.id.button1).setOnClickListener(v -> b());
        view.findViewById(android.R.id.button2).setOnClickListener(v -> a());
    }

    /** The user declined. */
    public abstract void a();

    /** The user submitted the loyalty id. */
    public abstract void b();
}
