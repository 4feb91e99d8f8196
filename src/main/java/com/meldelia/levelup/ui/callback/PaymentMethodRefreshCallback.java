/*
 * Mirrors the platform's payment method into local storage as its raw JSON text in one row. A "not
 * found" answer deletes the stored method instead of showing an error, and any other failure takes
 * the default dialog.
 */
package com.meldelia.levelup.ui.callback;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.core.storage.provider.PaymentMethodContract;
import com.meldelia.levelup.core.storage.provider.ProviderUtil;

/**
 * Refreshing the stored payment method: the platform's answer replaces it, and "not found" clears it.
 */
public final class PaymentMethodRefreshCallback extends AbstractErrorHandlingCallback<Parcelable> {

    /**
     * The creator reaches the package-private Parcel constructor through reflection with
     * setAccessible.
     */
    public static final Parcelable.Creator<PaymentMethodRefreshCallback> CREATOR = getCreator(PaymentMethodRefreshCallback.class);

    /**
     * The request is kept across parceling. Only writeToParcel and the Parcel constructor use it
     * here.
     */
    private final LevelUpRequest request;

    public PaymentMethodRefreshCallback(LevelUpRequest request) {
        this.request = request;
    }

    PaymentMethodRefreshCallback(Parcel in) {
        request = in.readParcelable(LevelUpRequest.class.getClassLoader());
    }

    @Override
    public Parcelable a(Context context, ApiResponse response) {
        ContentValues values = new ContentValues();
        // A fixed id of 1 with an upsert keyed on "id" means every refresh overwrites the same
        // single row.
        values.put("id", 1);
        values.put("json", response.data);
        ProviderUtil.insertOrUpdate(context, PaymentMethodContract.getContentUri(context), values, "id");
        // Null is returned because readers use the stored row, not the result.
        return null;
    }

    @Override
    public void d(FragmentActivity activity, ApiResponse response, boolean wasWorkerRunning) {
        if (ResponseStatus.ERROR_NOT_FOUND == response.getStatus()) {
            // "Not found" means the user has no payment method: every stored row is deleted and no
            // dialog shows.
            activity.getContentResolver().delete(PaymentMethodContract.getContentUri(activity), null, null);
        } else {
            super.d(activity, response, wasWorkerRunning);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(request, flags);
    }
}
