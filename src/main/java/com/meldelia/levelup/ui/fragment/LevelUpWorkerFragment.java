/*
 * Runs one request on an AsyncTask and hands the outcome to a parcelable callback kept in its
 * arguments. onCreate starts the task, run sends and parses off the main thread, onPostExecute
 * marks the work done, and deliver passes the outcome on only while the fragment is resumed. An
 * answer that arrives during a rotation or a pause therefore waits for onResume. Submits share the
 * class name as their tag, while retrying refreshes use the callback's tag, so a duplicate refresh
 * is skipped. After delivery the worker removes itself.
 */
package com.meldelia.levelup.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.LevelUpResponse;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.activity.AbstractSecureLevelUpActivity;
import com.meldelia.levelup.ui.callback.AbstractErrorHandlingCallback;
import com.meldelia.levelup.ui.callback.AbstractRetryingRefreshCallback;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;

import org.json.JSONException;

/**
 * Runs one request off the main thread, outliving configuration changes, and hands its answer to
 * the callback when the activity is there to take it; then removes itself.
 *
 * @param <T> the callback's result.
 */
public final class LevelUpWorkerFragment<T extends Parcelable> extends Fragment {

    private static final String ARG_REQUEST = Key.arg(LevelUpWorkerFragment.class, "request");

    private static final String ARG_CALLBACK = Key.arg(LevelUpWorkerFragment.class, "callback");

    /**
     * Written by run on the background thread and read by deliver on the main thread after
     * onPostExecute.
     */
    private ApiResponse response;

    /**
     * Stays null when the parse fails or the status is not OK.
     */
    private T result;

    /**
     * Set by onPostExecute and cleared by deliver, so the outcome is delivered once.
     */
    private boolean done;

    /**
     * The answer could not be read.
     */
    public static class ResponseException extends Exception {

        public ResponseException(LevelUpResponse response, String message) {
            super(message);
        }
    }

    public static class InvalidResponseException extends ResponseException {

        public InvalidResponseException(LevelUpResponse response, String message) {
            super(response, message);
        }
    }

    /** A worker that is not added yet. */
    public static <T extends Parcelable> LevelUpWorkerFragment<T> newInstance(LevelUpRequest request,
            AbstractErrorHandlingCallback<T> callback) {
        // Request and callback are Parcelables in the arguments, so the fragment manager can
        // restore them with the fragment.
        LevelUpWorkerFragment<T> worker = new LevelUpWorkerFragment<>();
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_REQUEST, request);
        arguments.putParcelable(ARG_CALLBACK, callback);
        worker.setArguments(arguments);
        return worker;
    }

    /** Runs a request that the user submitted. */
    public static void startSubmitRequest(FragmentManager fragmentManager, LevelUpRequest request,
            AbstractSubmitRequestCallback<?> callback) {
        // Submit workers share one tag, so two submits in a row both run.
        add(fragmentManager, newInstance(request, callback));
    }

    /**
     * Refreshes stored data: the callback's parse stores what the request gets, in the rows that
     * the selection names.
     */
    public static void startRefresh(FragmentManager fragmentManager, LevelUpRequest request,
            AbstractErrorHandlingCallback<?> callback, Uri uri, String selection, String[] selectionArgs) {
        add(fragmentManager, newInstance(request, callback));
    }

    /**
     * Runs a refresh under its callback's tag, unless one under that tag runs already.
     */
    public static void startRefresh(FragmentManager fragmentManager, LevelUpRequest request,
            AbstractRetryingRefreshCallback<?> callback) {
        // While a worker under the same tag is still added, a second refresh is dropped, not
        // queued.
        if (null == fragmentManager.findFragmentByTag(callback.getTag())) {
            fragmentManager.beginTransaction().add(newInstance(request, callback), callback.getTag()).commit();
        }
    }

    /** {@link #startRefresh(FragmentManager, LevelUpRequest, AbstractRetryingRefreshCallback)} under another name. */
    public static void startRequest(FragmentManager fragmentManager, LevelUpRequest request,
            AbstractRetryingRefreshCallback<?> callback) {
        // Same effect as startRefresh; the dedup by tag applies here too.
        startRefresh(fragmentManager, request, callback);
    }

    /** Refreshes stored rows, under the callback's tag, as {@link #startRefresh}. */
    public static void startCachedRequest(FragmentManager fragmentManager, LevelUpRequest request,
            AbstractRetryingRefreshCallback<?> callback, Uri uri, String selection, String[] selectionArgs) {
        // Only the request and the callback are passed on.
        startRefresh(fragmentManager, request, callback);
    }

    private static void add(FragmentManager fragmentManager, LevelUpWorkerFragment<?> worker) {
        // The class name is the shared tag for all workers that are not tagged by their callback.
        fragmentManager.beginTransaction().add(worker, LevelUpWorkerFragment.class.getName()).commit();
    }

    private AbstractErrorHandlingCallback<T> callback() {
        return getArguments().getParcelable(ARG_CALLBACK);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the task's fields across activity recreation, so the answer
        // is not lost on rotation.
        setRetainInstance(true);
        setBusy(true);
        callback().b(getActivity());
        // The background work gets the application context, so it holds no activity.
        final Context context = getActivity().getApplicationContext();
        final LevelUpRequest request = getArguments().getParcelable(ARG_REQUEST);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                run(context, request);
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {
                done = true;
                deliver();
            }
        }.execute();
    }

    private void run(Context context, LevelUpRequest request) {
        // A blocking send, which is why it runs in doInBackground and not on the main thread.
        ApiResponse answer = request.send(context);
        if (ResponseStatus.OK == answer.getStatus()) {
            try {
                // The callback's parse and any storing it does run on this background thread.
                result = callback().a(context, answer);
            } catch (JSONException | ResponseException | RuntimeException e) {
                // A parse failure turns an OK answer into ERROR_SERVER, keeping its HTTP status
                // and data, so deliver takes the error branch with a null result.
                answer = new ApiResponse(answer.httpStatus, answer.data, ResponseStatus.ERROR_SERVER);
            }
        }
        response = answer;
    }

    /** Tells a secure screen that its request runs, or has ended. */
    private void setBusy(boolean busy) {
        if (getActivity() instanceof AbstractSecureLevelUpActivity) {
            ((AbstractSecureLevelUpActivity) getActivity()).setBusy(busy);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        deliver();
    }

    private void deliver() {
        // Both gates are needed. If done arrives while paused, onResume delivers later. If resumed
        // before done, onPostExecute delivers.
        if (!done || !isResumed()) {
            return;
        }
        // Cleared first, so a later onResume cannot deliver the same answer again.
        done = false;
        AbstractErrorHandlingCallback<T> callback = callback();
        setBusy(false);
        callback.a(getActivity());
        if (ResponseStatus.OK == response.getStatus()) {
            callback.a(getActivity(), response, result, true);
        } else {
            callback.d(getActivity(), response, true);
        }
        // Allowing state loss lets the removal go through even after the activity has saved its
        // state.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
