/*
 * Shows and hides one indeterminate, non-cancelable progress dialog through static calls that find
 * it by its class-name tag in the given fragment manager. show adds a dialog only when none is
 * under that tag, so repeated calls never stack dialogs. dismiss removes whichever is there and
 * does nothing when none is shown.
 */
package com.meldelia.levelup.ui.fragment.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.meldelia.levelup.ui.R;

/**
 * A modal progress dialog, shown while a submitted request runs.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String TAG = ProgressDialogFragment.class.getName();

    public static void show(FragmentManager fragmentManager) {
        if (null == fragmentManager.findFragmentByTag(TAG)) {
            ProgressDialogFragment dialog = new ProgressDialogFragment();
            // Not cancelable, so back or an outside touch leaves it up until dismiss removes it.
            dialog.setCancelable(false);
            // Allowing state loss lets this commit even after the activity has saved its state,
            // where a plain commit throws; the change may then be lost on restore.
            fragmentManager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
        }
    }



    public static void dismiss(FragmentManager fragmentManager) {
        Fragment dialog = fragmentManager.findFragmentByTag(TAG);
        if (null != dialog) {
            fragmentManager.beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.levelup_progress_message));
        return dialog;
    }
}
