/*
 * Shows two number pickers for a card's expiry month and year, starting from the values passed in.
 * On OK, it writes the pick into the card form found under the given tag through
 * setExpirationDate. The values travel as arguments, so the dialog can be rebuilt after
 * recreation; cancel changes nothing.
 */
package com.meldelia.levelup.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;

import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.AbstractCreditCardAddFragment;

import java.util.Calendar;

/**
 * Picks a card's expiry month and year, and gives them to the card form tagged with the given tag.
 */
public class AbstractExpirationDateDialogFragment extends DialogFragment {

    private static final String ARG_TARGET = Key.arg(AbstractExpirationDateDialogFragment.class, "target");

    private static final String ARG_MONTH = Key.arg(AbstractExpirationDateDialogFragment.class, "month");

    private static final String ARG_YEAR = Key.arg(AbstractExpirationDateDialogFragment.class, "year");

    /**
     * targetTag must be the tag the card form was added under, in the same fragment manager. The
     * month is 1–12.
     */
    public static void a(FragmentManager fragmentManager, String targetTag, int month, int year) {
        AbstractExpirationDateDialogFragment dialog = new AbstractExpirationDateDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_TARGET, targetTag);
        arguments.putInt(ARG_MONTH, month);
        arguments.putInt(ARG_YEAR, year);
        dialog.setArguments(arguments);
        dialog.show(fragmentManager, AbstractExpirationDateDialogFragment.class.getName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent, because the AlertDialog supplies the container through setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.levelup_dialog_expiration_date, null);
        final NumberPicker month = view.findViewById(R.id.levelup_expiration_month);
        final NumberPicker year = view.findViewById(R.id.levelup_expiration_year);
        // Years run from this year to 20 years ahead. Months run 1–12, matching the form's 1-based
        // month.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(getArguments().getInt(ARG_MONTH));
        year.setMinValue(thisYear);
        year.setMaxValue(thisYear + 20);
        year.setValue(getArguments().getInt(ARG_YEAR));
        return new AlertDialog.Builder(getActivity())
            .setTitle(R.string.levelup_expiration_date_title)
            .setView(view)
            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                // The form is looked up on every OK rather than kept, so a form recreated after
                // rotation is the one that gets updated.
                AbstractCreditCardAddFragment form = (AbstractCreditCardAddFragment)
                    getFragmentManager().findFragmentByTag(getArguments().getString(ARG_TARGET));
                // The values are passed as the pickers show them: a 1-based month and a full year.
                form.setExpirationDate(month.getValue(), year.getValue());
            })
            .setNegativeButton(android.R.string.cancel, null)
            .create();
    }
}
