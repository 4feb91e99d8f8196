/*
 * Reads a payment method, bare or under the payment_method key, as a credit-card or debit-card
 * object chosen by its type member. The card metadata, preference type and billing day are read
 * first and shared by both branches, which pass the same arguments in the same order. Any other
 * type is refused with JSONException.
 */
package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.PaymentPreferenceType;
import com.meldelia.levelup.core.model.paymentmethod.AbstractPaymentMethod;
import com.meldelia.levelup.core.model.paymentmethod.CreditCardPaymentMethod;
import com.meldelia.levelup.core.model.paymentmethod.DebitCardPaymentMethod;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Reads a payment method: a credit or a debit card, by its type.
 */
public final class PaymentMethodJsonFactory extends AbstractJsonModelFactory<AbstractPaymentMethod> {

    public PaymentMethodJsonFactory() {
        super("payment_method");
    }

    @Override
    protected AbstractPaymentMethod createFrom(JSONObject json) throws JSONException {
        // metadata and its issuer, last_4, expiration month and expiration year are all required;
        // any missing one throws JSONException before the type is looked at.
        JSONObject metadata = json.getJSONObject("metadata");
        String issuer = metadata.getString("issuer");
        String last4 = metadata.getString("last_4");
        int month = metadata.getInt("expiration_month");
        int year = metadata.getInt("expiration_year");
        // Upper-cased with Locale.US so the enum name does not depend on the device's locale. A
        // value such as abc_def looks up ABC_DEF, and a name with no matching constant throws
        // IllegalArgumentException, not JSONException.
        PaymentPreferenceType preference =
            PaymentPreferenceType.valueOf(json.getString("payment_preference_type").toUpperCase(Locale.US));
        Integer billingDay = json.isNull("monthly_billing_day") ? null : json.getInt("monthly_billing_day");
        String type = json.getString("type");
        if ("credit_card".equals(type)) {
            return new CreditCardPaymentMethod(json.optString("description"), preference, billingDay,
                money(json, "monthly_transaction_limit_amount"), money(json, "preload_value_amount"),
                money(json, "preload_reload_threshold_amount"), new CreditCardPaymentMethod.Metadata(issuer, last4, month, year));
        }
        if ("debit_card".equals(type)) {
            return new DebitCardPaymentMethod(json.optString("description"), preference, billingDay,
                money(json, "monthly_transaction_limit_amount"), money(json, "preload_value_amount"),
                money(json, "preload_reload_threshold_amount"), new DebitCardPaymentMethod.Metadata(issuer, last4, month, year));
        }
        throw new JSONException("Unknown payment method type " + type);
    }

    private static MonetaryValue money(JSONObject json, String key) {
        // A missing or JSON-null amount gives null; a present value that is not a number gives an
        // amount of 0 through optLong.
        return json.isNull(key) ? null : new MonetaryValue(json.optLong(key));
    }
}
