/*
 * Loads the stored payment method from the json column of the first payment-method row, and
 * reloads when that content changes.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.factory.json.PaymentMethodJsonFactory;
import com.meldelia.levelup.core.model.paymentmethod.AbstractPaymentMethod;
import com.meldelia.levelup.core.storage.provider.PaymentMethodContract;
import com.meldelia.levelup.ui.loader.AbstractContentObservingLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the stored payment method, or null when there is none, and again whenever it changes.
 */
public final class PaymentMethodLoader extends AbstractContentObservingLoader<AbstractPaymentMethod> {

    public PaymentMethodLoader(Context context) {
        super(context, PaymentMethodContract.getContentUri(context));
    }

    @Override
    public AbstractPaymentMethod loadInBackground() {
        try (Cursor cursor = getContext().getContentResolver().query(
                PaymentMethodContract.getContentUri(getContext()), new String[] {"json"}, null, null, null)) {
            // Only the first row is read, and no row gives null.
            return null != cursor && cursor.moveToFirst()
                ? new PaymentMethodJsonFactory().from(new JSONObject(cursor.getString(0))) : null;
        } catch (JSONException e) {
            // Unparsable JSON also gives null, so a caller cannot tell a bad row from no payment
            // method.
            return null;
        }
    }
}
