/*
 * Shows an alert dialog whose title and message come from the fragment's arguments. Its retry
 * button is wired to the listener that b() returns, and its cancel button to the one from c().
 * Subclasses supply those two listeners, and a(...) must set the arguments before onCreateDialog
 * reads them back.
 */
package com.meldelia.levelup.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;

/**
 * An error with the choice to retry or to give up.
 */
public abstract class AbstractRetryingBasicDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = Key.arg(AbstractRetryingBasicDialogFragment.class, "title");

    private static final String ARG_MESSAGE = Key.arg(AbstractRetryingBasicDialogFragment.class, "message");

    /**
     * Puts the title and message into the given bundle, keeping whatever it already holds, and
     * makes it the arguments. Call it before the fragment is added.
     */
    public void a(Bundle arguments, String title, String message) {
        arguments.putString(ARG_TITLE, title);
        arguments.putString(ARG_MESSAGE, message);
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
            .setTitle(getArguments().getString(ARG_TITLE))
            .setMessage(getArguments().getString(ARG_MESSAGE))
            .setPositiveButton(R.string.levelup_retry, b())
            .setNegativeButton(android.R.string.cancel, c())
            .create();
    }

    /** Retries. */
    public abstract DialogInterface.OnClickListener b();

    /** Gives up. */
    public abstract DialogInterface.OnClickListener c();
}
