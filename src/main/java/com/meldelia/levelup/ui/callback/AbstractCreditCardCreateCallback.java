/*
 * Parses the answer to an add-card request into a CreditCard, while the submit base shows a
 * progress dialog during the request.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;

import com.meldelia.levelup.core.model.CreditCard;
import com.meldelia.levelup.core.model.factory.json.CreditCardJsonFactory;
import com.meldelia.levelup.core.net.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adding a payment card.
 */
public abstract class AbstractCreditCardCreateCallback extends AbstractSubmitRequestCallback<CreditCard> {

    protected AbstractCreditCardCreateCallback() {
    }

    protected AbstractCreditCardCreateCallback(byte unused) {
        // The byte constructor reads nothing from the parcel.
        super(unused);
    }

    @Override
    public CreditCard a(Context context, ApiResponse response) throws JSONException {
        // Overriding a directly bypasses the base parseResponse, which would return null.
        return new CreditCardJsonFactory().from(new JSONObject(response.data));
    }
}
