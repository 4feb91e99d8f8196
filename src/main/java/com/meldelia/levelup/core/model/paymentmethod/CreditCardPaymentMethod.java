/*
 * A payment method for a credit card. It passes the shared payment settings up to
 * AbstractPaymentMethod unchanged and keeps the card's details in its own Metadata type.
 */
package com.meldelia.levelup.core.model.paymentmethod;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.PaymentPreferenceType;

public final class CreditCardPaymentMethod extends AbstractPaymentMethod {

    private final Metadata metadata;

    public CreditCardPaymentMethod(String description, PaymentPreferenceType paymentPreferenceType,
            Integer monthlyBillingDay, MonetaryValue monthlyTransactionLimitAmount, MonetaryValue preloadValueAmount,
            MonetaryValue preloadReloadThresholdAmount, Metadata metadata) {
        super(description, paymentPreferenceType, monthlyBillingDay, monthlyTransactionLimitAmount, preloadValueAmount,
            preloadReloadThresholdAmount);
        this.metadata = metadata;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    /**
     * A distinct subclass of CardMetadata that adds nothing, so credit-card details are typed
     * apart from debit-card ones.
     */
    public static final class Metadata extends CardMetadata {

        public Metadata(String issuer, String last4, int expirationMonth, int expirationYear) {
            super(issuer, last4, expirationMonth, expirationYear);
        }
    }
}
