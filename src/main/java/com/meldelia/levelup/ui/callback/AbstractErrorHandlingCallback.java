package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.util.ErrorParsingUtil;

import org.json.JSONException;

import java.lang.reflect.Constructor;

/**
 * What a {@link LevelUpWorkerFragment} does with its request's answer: parses it off the main thread,
 * then hands the result, or the error, to the activity. It holds no state, so it writes nothing to
 * its parcel; subclasses are made again through their {@code (Parcel)} constructors.
 *
 * @param <T> the result.
 */
public abstract class AbstractErrorHandlingCallback<T extends Parcelable> implements Parcelable {

    protected AbstractErrorHandlingCallback() {
    }

    /**
     * For the {@code (Parcel)} constructors of subclasses: nothing is read.
     */
    protected AbstractErrorHandlingCallback(byte unused) {
    }

    /**
     * A creator that makes the class through its {@code (Parcel)} constructor.
     */
    public static <C> Parcelable.Creator<C> getCreator(final Class<C> type) {
        return new Parcelable.Creator<C>() {
            @Override
            public C createFromParcel(Parcel in) {
                try {
                    Constructor<C> constructor = type.getDeclaredConstructor(Parcel.class);
                    constructor.setAccessible(true);
                    return constructor.newInstance(in);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public C[] newArray(int size) {
                return (C[]) java.lang.reflect.Array.newInstance(type, size);
            }
        };
    }

    /** The request has started. */
    public void b(FragmentActivity activity) {
    }

    /** The request has ended, before its result or error is handed on. */
    public void a(FragmentActivity activity) {
    }

    /** Parses the answer; runs off the main thread. */
    public abstract T a(Context context, ApiResponse response) throws JSONException, LevelUpWorkerFragment.ResponseException;

    /** The request succeeded. */
    public void a(FragmentActivity activity, ApiResponse response, T result, boolean wasWorkerRunning) {
    }

    /** The request failed: shows the platform's error unless {@link #a(FragmentActivity, ApiResponse, boolean)} handled it. */
    public void d(FragmentActivity activity, ApiResponse response, boolean wasWorkerRunning) {
        if (a(activity, response, wasWorkerRunning)) {
            new AlertDialog.Builder(activity)
                .setTitle(ErrorParsingUtil.getErrorTitle(activity, response))
                .setMessage(ErrorParsingUtil.getErrorMessage(activity, response))
                .setPositiveButton(android.R.string.ok, null)
                .show();
        }
    }

    /**
     * The common handling of a failure.
     *
     * @return whether the caller should go on to show the error.
     */
    public boolean a(FragmentActivity activity, ApiResponse response, boolean wasWorkerRunning) {
        return !activity.isFinishing();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
