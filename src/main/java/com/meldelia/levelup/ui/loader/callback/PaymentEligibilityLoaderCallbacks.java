package com.meldelia.levelup.ui.loader.callback;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.DefaultAccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.storage.provider.PaymentTokenContract;
import com.meldelia.levelup.ui.loader.AbstractContentObservingLoader;

/**
 * Watches the stored payment token, which the user has only with a payment method: while one is
 * stored, {@link #onPaymentTokenStored()}; while none is,
 * {@link #onPaymentTokenMissing(Boolean, ApiRequest)} with the request that gets one.
 */
public abstract class PaymentEligibilityLoaderCallbacks implements LoaderManager.LoaderCallbacks<Boolean> {

    private final Context context;

    public PaymentEligibilityLoaderCallbacks(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Whether the answer is still wanted. */
    public abstract boolean isResultWanted();

    /** A payment token is stored: the user can pay. */
    public abstract void onPaymentTokenStored();

    /**
     * No payment token is stored.
     *
     * @param isTokenValid whether a stored token is known good: false here.
     * @param request gets the user's payment token.
     */
    public abstract void onPaymentTokenMissing(Boolean isTokenValid, ApiRequest request);

    @Override
    public Loader<Boolean> onCreateLoader(int id, Bundle args) {
        return new AbstractContentObservingLoader<Boolean>(context, PaymentTokenContract.getContentUri(context)) {

            @Override
            public Boolean loadInBackground() {
                try (Cursor cursor = getContext().getContentResolver().query(
                        PaymentTokenContract.getContentUri(getContext()), new String[] {"id"}, null, null, null)) {
                    return null != cursor && cursor.moveToFirst();
                }
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Boolean> loader, Boolean stored) {
        if (!isResultWanted()) {
            return;
        }
        if (stored) {
            onPaymentTokenStored();
        } else {
            onPaymentTokenMissing(false, new ApiRequest(context, HttpMethod.GET, "v15", "payment_token", null, null, new DefaultAccessTokenRetriever()));
        }
    }

    @Override
    public void onLoaderReset(Loader<Boolean> loader) {
    }
}
