package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.LevelUpResponse;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.dialog.ProgressDialogFragment;
import com.meldelia.levelup.ui.util.ErrorParsingUtil;

import org.json.JSONException;

/**
 * A refresh that the worker runs under a tag (one refresh a tag at a time). When it fails, a
 * retryable refresh offers to run the request again; one that is not shows the error. It keeps
 * its request, its tag and whether it retries in its parcel: subclasses that write more call
 * {@code super.writeToParcel} first and read after {@code super(in)}.
 *
 * <p>The hooks come under several names; each default hands on to the next, so a subclass may
 * override whichever one it names:
 * parse {@code a(Context, ApiResponse)} &rarr; {@code parseResponse(Context, ApiResponse)} &rarr;
 * {@code parseResponse(Context, LevelUpResponse)};
 * result {@code a(FragmentActivity, T)} &rarr; {@code onResult} &rarr; {@code deliverResult};
 * start {@code onRefreshStart} &rarr; {@code showProgress};
 * error {@code b(FragmentActivity, ApiResponse, boolean)} &rarr; {@code onError} &rarr; {@code onRequestError}
 * &rarr; {@code handleRequestError};
 * whether to show it {@code a(FragmentActivity, ApiResponse, boolean)} &rarr; {@code onNetworkError} &rarr;
 * {@code shouldRetry}.
 *
 * @param <T> the result.
 */
public abstract class AbstractRetryingRefreshCallback<T extends Parcelable> extends AbstractErrorHandlingCallback<T> {

    private final LevelUpRequest request;

    private final String tag;

    private final boolean retryable;

    protected AbstractRetryingRefreshCallback(LevelUpRequest request, String tag) {
        this(request, tag, true);
    }

    protected AbstractRetryingRefreshCallback(LevelUpRequest request, String tag, boolean retryable) {
        this.request = request;
        this.tag = tag;
        this.retryable = retryable;
    }

    protected AbstractRetryingRefreshCallback(Parcel in) {
        request = in.readParcelable(LevelUpRequest.class.getClassLoader());
        tag = in.readString();
        retryable = 0 != in.readByte();
    }

    /** A creator that makes the class through its {@code (Parcel)} constructor. */
    public static <C> Parcelable.Creator<C> getCreator(Class<C> type) {
        return AbstractErrorHandlingCallback.getCreator(type);
    }

    /** The tag of the worker that runs this refresh. */
    public final String getTag() {
        return tag;
    }

    // Start.

    @Override
    public void b(FragmentActivity activity) {
        onRefreshStart(activity);
    }

    public void onRefreshStart(FragmentActivity activity) {
        showProgress(activity);
    }

    public void showProgress(FragmentActivity activity) {
    }

    /** The request has ended: a progress dialog that the start showed goes. */
    @Override
    public void a(FragmentActivity activity) {
        ProgressDialogFragment.dismiss(activity.getSupportFragmentManager());
    }

    // Parse.

    @Override
    @SuppressWarnings("unchecked")
    public T a(Context context, ApiResponse response) throws JSONException, LevelUpWorkerFragment.ResponseException {
        return (T) parseResponse(context, (ApiResponse) response);
    }

    public Parcelable parseResponse(Context context, ApiResponse response)
            throws JSONException, LevelUpWorkerFragment.ResponseException {
        return parseResponse(context, (LevelUpResponse) response);
    }

    /** Parses the answer; by default there is nothing to read. */
    public Parcelable parseResponse(Context context, LevelUpResponse response)
            throws JSONException, LevelUpWorkerFragment.ResponseException {
        return null;
    }

    // Result.

    @Override
    public void a(FragmentActivity activity, ApiResponse response, T result, boolean wasWorkerRunning) {
        a(activity, result);
    }

    public void a(FragmentActivity activity, T result) {
        onResult(activity, result);
    }

    public void onResult(FragmentActivity activity, Parcelable result) {
        deliverResult(activity, result);
    }

    public void deliverResult(FragmentActivity activity, Parcelable result) {
    }

    // Error.

    @Override
    public void d(FragmentActivity activity, ApiResponse response, boolean wasWorkerRunning) {
        b(activity, response, wasWorkerRunning);
    }

    public void b(FragmentActivity activity, ApiResponse response, boolean wasWorkerRunning) {
        onError(activity, response, wasWorkerRunning);
    }

    public void onError(FragmentActivity activity, ApiResponse response, boolean wasWorkerRunning) {
        onRequestError(activity, response, wasWorkerRunning);
    }

    public void onRequestError(FragmentActivity activity, LevelUpResponse response, boolean wasWorkerRunning) {
        handleRequestError(activity, response, wasWorkerRunning);
    }

    /**
     * Shows the error, with a retry that runs the request again when this refresh retries, unless
     * {@link #a(FragmentActivity, ApiResponse, boolean)} keeps it from the user.
     */
    public void handleRequestError(final FragmentActivity activity, LevelUpResponse response,
            boolean wasWorkerRunning) {
        ApiResponse answer = (ApiResponse) response;
        if (!retryable) {
            super.d(activity, answer, wasWorkerRunning);
        } else if (a(activity, answer, wasWorkerRunning)) {
            new AlertDialog.Builder(activity)
                .setTitle(ErrorParsingUtil.getErrorTitle(activity, answer))
                .setMessage(ErrorParsingUtil.getErrorMessage(activity, answer))
                .setPositiveButton(R.string.levelup_retry,
                    (dialog, which) -> LevelUpWorkerFragment.startRefresh(activity.getSupportFragmentManager(), request,
                        AbstractRetryingRefreshCallback.this))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        }
    }

    @Override
    public boolean a(FragmentActivity activity, ApiResponse response, boolean wasWorkerRunning) {
        return onNetworkError(activity, response, wasWorkerRunning);
    }

    public boolean onNetworkError(FragmentActivity activity, ApiResponse response, boolean wasWorkerRunning) {
        return shouldRetry(activity, response, wasWorkerRunning);
    }

    /** Whether the user is to see the error; not when the screen is going. */
    public boolean shouldRetry(FragmentActivity activity, LevelUpResponse response, boolean wasWorkerRunning) {
        return !activity.isFinishing();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(request, flags);
        dest.writeString(tag);
        dest.writeByte((byte) (retryable ? 1 : 0));
    }
}
