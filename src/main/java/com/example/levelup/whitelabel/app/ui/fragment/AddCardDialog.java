/*
 * Shows a dialog asking the user to add a card. Skip dismisses it and then calls
 * RegistrationFlowActivity.claimAssimilationCampaign; the add button has no listener, so it only
 * closes the dialog.
 */
package com.example.levelup.whitelabel.app.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.example.levelup.whitelabel.app.ui.activity.RegistrationFlowActivity;
import com.pret.pret.android.app.R;

/**
 * Simple dialog to ask user to add a card.
 */
public class AddCardDialog extends DialogFragment {

    /**
     * Show this dialog if it doesn't already exist as a fragment.
     *
     */
    public static void showIfAbsent(final FragmentActivity fragmentActivity) {
        // The class name serves as the fragment tag, so any earlier instance of this dialog is
        // found by it.
        final String dialogTag = AddCardDialog.class.getName();
        final FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        // A dialog already held by the fragment manager, such as one restored after recreation,
        // prevents a second copy.
        if (fragmentManager.findFragmentByTag(dialogTag) == null) {
            new AddCardDialog().show(fragmentManager, dialogTag);
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
            .setTitle(R.string.dialog_add_card_title)
            .setMessage(R.string.dialog_add_card_text)
            .setPositiveButton(
                R.string.dialog_add_card_add,
                null)
            .setNegativeButton(
                R.string.dialog_add_card_skip,
                new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(
                            final DialogInterface dialog,
                            @SuppressWarnings("unused") //
                            final int which) {
                        dialog.dismiss();

                        // Cast before the post, so the activity reference is held even after the
                        // dialog is dismissed. Any other host activity throws ClassCastException
                        // here.
                        final RegistrationFlowActivity registrationActivity =
                                (RegistrationFlowActivity) getActivity();

                        // Continue the registration flow after the dismissal has been handled.
                        final Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                registrationActivity.claimAssimilationCampaign();
                            }
                        });
                    }
                }).create();
    }
}
