package com.meldelia.levelup.ui.e;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.meldelia.levelup.core.model.factory.json.PaymentMethodJsonFactory;
import com.meldelia.levelup.core.model.paymentmethod.AbstractPaymentMethod;
import com.meldelia.levelup.core.storage.provider.PaymentMethodContract;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the stored payment method, or null when there is none, and again whenever it changes.
 */
public final class w extends AsyncTaskLoader<AbstractPaymentMethod> {

    private final ForceLoadContentObserver observer = new ForceLoadContentObserver();

    public w(Context context) {
        super(context);
    }

    @Override
    public AbstractPaymentMethod loadInBackground() {
        try (Cursor cursor = getContext().getContentResolver().query(
                PaymentMethodContract.getContentUri(getContext()), new String[] {"json"}, null, null, null)) {
            return null != cursor && cursor.moveToFirst()
                ? new PaymentMethodJsonFactory().from(new JSONObject(cursor.getString(0))) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    protected void onStartLoading() {
        getContext().getContentResolver().registerContentObserver(
            PaymentMethodContract.getContentUri(getContext()), false, observer);
        forceLoad();
    }

    @Override
    protected void onReset() {
        getContext().getContentResolver().unregisterContentObserver(observer);
    }
}
