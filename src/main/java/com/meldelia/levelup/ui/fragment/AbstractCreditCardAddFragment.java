/*
 * Collects a payment card's number, CVV and postal code from text fields, and its expiry from a
 * picker, then hands a card-creation request to a worker fragment that the subclass builds. The
 * expiry lives in two fields that are set only through setExpirationDate, which also writes them
 * to the screen, and these fields survive recreation through the saved state. A click on the
 * expiry opens the picker through the subclass with the current values. The picker reports back
 * through setExpirationDate, which needs the view to exist.
 */
package com.meldelia.levelup.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelia.levelup.core.model.CreditCard;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.DefaultAccessTokenRetriever;
import com.meldelia.levelup.core.net.request.factory.CreditCardRequestFactory;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.registration.RegistrationForm;

import java.util.Calendar;
import java.util.Locale;

/**
 * Adds a payment card: number, CVV, expiry (picked in a dialog) and postal code.
 */
public abstract class AbstractCreditCardAddFragment extends Fragment {

    /**
     * The saved-state keys for the chosen expiry, so a recreated form keeps the user's pick and
     * not the default.
     */
    private static final String SAVED_MONTH = Key.savedState(AbstractCreditCardAddFragment.class, "month");

    private static final String SAVED_YEAR = Key.savedState(AbstractCreditCardAddFragment.class, "year");

    private int expirationMonth;

    private int expirationYear;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_credit_card_add, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Calendar now = Calendar.getInstance();
        // Saved values win over the default of this month next year. Calendar.MONTH counts from 0,
        // so month index 2 becomes 3, the 1–12 value that the picker and the request use.
        setExpirationDate(
            null != savedInstanceState ? savedInstanceState.getInt(SAVED_MONTH) : now.get(Calendar.MONTH) + 1,
            null != savedInstanceState ? savedInstanceState.getInt(SAVED_YEAR) : now.get(Calendar.YEAR) + 1);
        view.findViewById(R.id.levelup_credit_card_expiration).setOnClickListener(
            v -> a(expirationMonth, expirationYear));
        view.findViewById(android.R.id.button1).setOnClickListener(v -> submit());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVED_MONTH, expirationMonth);
        outState.putInt(SAVED_YEAR, expirationYear);
    }

    /** Sets the card's expiry; the expiry picker calls it. */
    public void setExpirationDate(int month, int year) {
        expirationMonth = month;
        expirationYear = year;
        ((TextView) getView().findViewById(R.id.levelup_credit_card_expiration))
            .setText(String.format(Locale.US, "%02d/%d", month, year));
    }

    private void submit() {
        View view = getView();
        String number = RegistrationForm.required(view, R.id.levelup_credit_card_number);
        String cvv = RegistrationForm.required(view, R.id.levelup_credit_card_cvv);
        String postalCode = RegistrationForm.required(view, R.id.levelup_credit_card_postal_code);
        // All three fields are read before this check, so each one flags its own gap. A null from
        // any of them stops the submit.
        if (null != number && null != cvv && null != postalCode) {
            // Spaces are stripped, so a number typed in groups of four is sent as one run of
            // digits. The expiry comes from the fields, not from the text on screen.
            LevelUpWorkerFragment<CreditCard> worker = a(new CreditCardRequestFactory(getActivity(), new DefaultAccessTokenRetriever())
                .buildCreateCardRequest(number.replace(" ", ""), cvv, expirationMonth, expirationYear, postalCode));
            // The worker is added without a view, under the worker class's name.
            getFragmentManager().beginTransaction().add(worker, LevelUpWorkerFragment.class.getName()).commit();
        }
    }

    /** Shows the expiry picker, set to this month and year. */
    public abstract void a(int month, int year);

    /** The worker that adds the card. */
    public abstract LevelUpWorkerFragment<CreditCard> a(ApiRequest request);
}
