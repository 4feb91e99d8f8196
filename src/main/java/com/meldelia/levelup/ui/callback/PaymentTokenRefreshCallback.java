/*
 * Fetches the user's current payment token, keeps just that token in storage, and moves the user
 * between the code screen and the not-payment-eligible screen. refresh starts a GET through the
 * worker. The parse step stores the token off the main thread. On success, the not-eligible screen
 * gives way to the main screen. On "not found", the stored token is deleted and the code screen
 * gives way to the not-eligible screen. Other failures fall back to the default error dialog.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;

import com.meldelia.levelup.core.model.PaymentToken;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.DefaultAccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.core.storage.provider.PaymentTokenContract;
import com.meldelia.levelup.core.storage.provider.ProviderUtil;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.LevelUpCodeActivity;
import com.meldelia.levelup.ui.activity.NotPaymentEligibleActivity;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.util.IntentUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refreshing the stored payment token. "Not found" means the user has no payment method and cannot
 * pay: the code screen gives way to the not-payment-eligible screen, which gives way back once a
 * token comes.
 */
public final class PaymentTokenRefreshCallback extends AbstractErrorHandlingCallback<Parcelable> {

    public static final Parcelable.Creator<PaymentTokenRefreshCallback> CREATOR = getCreator(PaymentTokenRefreshCallback.class);

    public PaymentTokenRefreshCallback() {
    }

    /**
     * Nothing is read, matching the empty writeToParcel inherited from the base.
     */
    PaymentTokenRefreshCallback(Parcel in) {
    }

    /** Refreshes the payment token for the activity. */
    public static void refresh(FragmentActivity activity) {
        // Starts the worker with a GET request for the payment token, this callback, and the token
        // table's content URI.
        LevelUpWorkerFragment.startRefresh(activity.getSupportFragmentManager(),
            new ApiRequest(activity, HttpMethod.GET, "v15", "payment_token", null, null, new DefaultAccessTokenRetriever()),
            new PaymentTokenRefreshCallback(), PaymentTokenContract.getContentUri(activity), null, null);
    }

    @Override
    public Parcelable a(Context context, ApiResponse response) throws JSONException {
        // A body without a "payment_token" object, or without its "id" or "data", throws
        // JSONException, so nothing is deleted or stored.
        JSONObject json = new JSONObject(response.data).getJSONObject("payment_token");
        // isNull is true both for an explicit JSON null and for a missing key, so an absent
        // "message" or "action" becomes null rather than failing.
        PaymentToken token = new PaymentToken(json.getLong("id"), json.getString("data"),
            json.isNull("message") ? null : json.getString("message"), json.isNull("action") ? null : json.getString("action"));
        // Deleting every row whose id differs from the new token's leaves only this token's row.
        // For example, with token 7 stored and token 9 received, row 7 is removed here and row 9
        // is inserted next.
        context.getContentResolver().delete(PaymentTokenContract.getContentUri(context), "id != ?",
            new String[] {Long.toString(token.getId())});
        ProviderUtil.insertOrUpdate(context,
            PaymentTokenContract.getContentUri(context), PaymentTokenContract.toContentValues(token), "id");
        // The result is null, and screens read the stored token.
        return null;
    }

    @Override
    public void a(FragmentActivity activity, ApiResponse response, Parcelable result, boolean wasWorkerRunning) {
        // A token now exists, so a user who was shown as not payment-eligible is sent to the main
        // screen, and this screen finishes to keep it off the back stack.
        if (activity instanceof NotPaymentEligibleActivity) {
            activity.startActivity(IntentUtil.getActivityIntent(activity, R.string.levelup_activity_main));
            activity.finish();
        }
    }

    @Override
    public void d(FragmentActivity activity, ApiResponse response, boolean wasWorkerRunning) {
        // Any status other than "not found" goes to the default handling, which shows a dialog
        // unless the activity is finishing.
        if (ResponseStatus.ERROR_NOT_FOUND != response.getStatus()) {
            super.d(activity, response, wasWorkerRunning);
            return;
        }
        // "Not found" means the user cannot pay, so any stored token is removed before the screen
        // changes.
        activity.getContentResolver().delete(PaymentTokenContract.getContentUri(activity), null, null);
        // Only the code screen is swapped for the not-eligible screen; other screens just lose the
        // stored token.
        if (activity instanceof LevelUpCodeActivity) {
            activity.startActivity(IntentUtil.getActivityIntent(activity, R.string.levelup_activity_not_payment_eligible));
            activity.finish();
        }
    }
}
