/*
 * Wraps another callback for one page of a list and hands it every start, end, parse, success and
 * error. On success, before passing it on, it reads the answer's Link header and stores the next
 * page's URI in the public field a, so the caller can request the following page. The inner
 * callback and a travel together in the parcel.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.core.util.LinkHeaderParser;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

import org.json.JSONException;

/**
 * Runs a callback for one page of a list and keeps, in {@link #a}, the next page that the answer's
 * Link header names ({@code rel="next"}), or null on the last page.
 */
public class PagingLevelUpWorkerWrapperCallback extends AbstractErrorHandlingCallback<Parcelable> {

    /** The next page, or null. */
    public Uri a;

    /**
     * The wrapped callback, cast to a Parcelable result so each hook can forward the result
     * unchanged.
     */
    private final AbstractErrorHandlingCallback<Parcelable> callback;

    @SuppressWarnings("unchecked")
    public PagingLevelUpWorkerWrapperCallback(AbstractErrorHandlingCallback<? extends Parcelable> callback) {
        this.callback = (AbstractErrorHandlingCallback<Parcelable>) callback;
    }

    protected PagingLevelUpWorkerWrapperCallback(Parcel in) {
        // Reads in the order writeToParcel wrote: the inner callback, then the next-page URI.
        callback = in.readParcelable(PagingLevelUpWorkerWrapperCallback.class.getClassLoader());
        a = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void b(FragmentActivity activity) {
        callback.b(activity);
    }

    @Override
    public void a(FragmentActivity activity) {
        callback.a(activity);
    }

    @Override
    public Parcelable a(Context context, ApiResponse response) throws JSONException, LevelUpWorkerFragment.ResponseException {
        // Parsing is wholly the inner callback's, so the wrapper adds no work off the main thread.
        return callback.a(context, response);
    }

    @Override
    public void a(FragmentActivity activity, ApiResponse response, Parcelable result, boolean wasWorkerRunning) {
        // Reset first, so that an answer without a Link header cannot leave an earlier page's URI
        // in place.
        a = null;
        if (null != response.link) {
            try {
                LinkHeaderParser.Link link = LinkHeaderParser.parse(response.link);
                // Only rel="next" counts. A header whose rel is "prev" leaves a null, which reads
                // as the last page.
                a = "next".equals(link.getParameter("rel")) ? link.uri : null;
            } catch (LinkHeaderParser.ParseException e) {
                // No next page.
            }
        }
        // The inner callback hears the success after a is updated.
        callback.a(activity, response, result, wasWorkerRunning);
    }

    @Override
    public void d(FragmentActivity activity, ApiResponse response, boolean wasWorkerRunning) {
        // Errors pass straight through, so the inner callback decides whether a dialog shows.
        callback.d(activity, response, wasWorkerRunning);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(callback, flags);
        dest.writeParcelable(a, flags);
    }
}
