/*
 * Shows the payment-type choices and forwards a tap on the card row to the subclass through its
 * abstract method.
 */
package com.meldelia.levelup.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelia.levelup.ui.R;

/**
 * The choice of how to pay.
 */
public abstract class AbstractSelectPaymentTypeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_select_payment_type, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The card row is the only row given a listener here, and the fragment keeps no state.
        view.findViewById(R.id.levelup_payment_type_credit_card).setOnClickListener(v -> a());
    }

    /** The user chose a payment card. */
    public abstract void a();
}
