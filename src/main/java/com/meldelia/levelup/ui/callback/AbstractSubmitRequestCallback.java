package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.core.net.LevelUpResponse;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.dialog.ProgressDialogFragment;

import org.json.JSONException;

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
    public final void a(FragmentActivity activity, ApiResponse response, T result, boolean wasWorkerRunning) {
        a(activity, result);
    }

    /** Parses the answer, as {@link #parseResponse} does. */
    @Override
    @SuppressWarnings("unchecked")
    public T a(Context context, ApiResponse response) throws JSONException, LevelUpWorkerFragment.ResponseException {
        return (T) parseResponse(context, response);
    }

    /** Parses the answer; by default there is nothing to read. */
    public Parcelable parseResponse(Context context, LevelUpResponse response) throws JSONException, LevelUpWorkerFragment.ResponseException {
        return null;
    }

    /** The request succeeded with this result, as {@link #deliverResult} hears it. */
    public void a(FragmentActivity activity, T result) {
        deliverResult(activity, result);
    }

    public void deliverResult(FragmentActivity activity, Parcelable result) {
    }

    /** A creator that makes the class through its {@code (Parcel)} constructor. */
    public static <C> Parcelable.Creator<C> getCreator(Class<C> type) {
        return AbstractErrorHandlingCallback.getCreator(type);
    }
}
