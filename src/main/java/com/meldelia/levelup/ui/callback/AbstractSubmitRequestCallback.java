package com.meldelia.levelup.ui.callback;

import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.core.net.o;
import com.meldelia.levelup.ui.fragment.dialog.ProgressDialogFragment;

/**
 * A request that the user submitted: a progress dialog shows while it runs.
 */
public abstract class AbstractSubmitRequestCallback<T extends Parcelable> extends AbstractErrorHandlingCallback<T> {

    protected AbstractSubmitRequestCallback() {
    }

    protected AbstractSubmitRequestCallback(byte unused) {
        super(unused);
    }

    @Override
    public void b(FragmentActivity activity) {
        ProgressDialogFragment.show(activity.getSupportFragmentManager());
    }

    @Override
    public void a(FragmentActivity activity) {
        ProgressDialogFragment.dismiss(activity.getSupportFragmentManager());
    }

    @Override
    public final void a(FragmentActivity activity, o response, T result, boolean wasWorkerRunning) {
        a(activity, result);
    }

    /** The request succeeded with this result. */
    public abstract void a(FragmentActivity activity, T result);
}
