package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.ApiResponse;

import org.json.JSONException;

/**
 * Refreshes the user's payment token for a screen that needs one: stores it as
 * {@link PaymentTokenRefreshCallback} does; a subclass handles the errors, such as "not found"
 * for a user with no payment method.
 */
public abstract class AbstractPaymentTokenRefreshCallback extends AbstractRetryingRefreshCallback<Parcelable> {

    protected AbstractPaymentTokenRefreshCallback(LevelUpRequest request, String refreshFragmentTag) {
        super(request, refreshFragmentTag);
    }

    protected AbstractPaymentTokenRefreshCallback(Parcel in) {
        super(in);
    }

    @Override
    public Parcelable a(Context context, ApiResponse response) throws JSONException {
        return new PaymentTokenRefreshCallback().a(context, response);
    }
}
