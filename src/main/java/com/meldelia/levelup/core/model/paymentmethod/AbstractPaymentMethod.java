/*
 * The base for the user's payment methods. It holds the description, the payment preference and
 * the monthly billing and preload amounts that every method shares, and defines CardMetadata,
 * which card-based subclasses extend for issuer, last four digits and expiry. All state is set
 * once by the protected constructor and only read through getters.
 */
package com.meldelia.levelup.core.model.paymentmethod;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.PaymentPreferenceType;

/**
 * The user's payment method and how it pays.
 */
public abstract class AbstractPaymentMethod {

    private final String description;

    private final PaymentPreferenceType paymentPreferenceType;

    /**
     * A boxed Integer, so it may be null, and callers must check before unboxing it to int.
     */
    private final Integer monthlyBillingDay;

    /**
     * The amount fields are stored exactly as the subclass constructor passed them, with no check
     * of sign or null, and the getters return them as is.
     */
    private final MonetaryValue monthlyTransactionLimitAmount;

    private final MonetaryValue preloadValueAmount;

    private final MonetaryValue preloadReloadThresholdAmount;

    protected AbstractPaymentMethod(String description, PaymentPreferenceType paymentPreferenceType,
            Integer monthlyBillingDay, MonetaryValue monthlyTransactionLimitAmount, MonetaryValue preloadValueAmount,
            MonetaryValue preloadReloadThresholdAmount) {
        this.description = description;
        this.paymentPreferenceType = paymentPreferenceType;
        this.monthlyBillingDay = monthlyBillingDay;
        this.monthlyTransactionLimitAmount = monthlyTransactionLimitAmount;
        this.preloadValueAmount = preloadValueAmount;
        this.preloadReloadThresholdAmount = preloadReloadThresholdAmount;
    }

    public String getDescription() {
        return description;
    }

    public PaymentPreferenceType getPaymentPreferenceType() {
        return paymentPreferenceType;
    }

    public Integer getMonthlyBillingDay() {
        return monthlyBillingDay;
    }

    public MonetaryValue getMonthlyTransactionLimitAmount() {
        return monthlyTransactionLimitAmount;
    }

    public MonetaryValue getPreloadValueAmount() {
        return preloadValueAmount;
    }

    public MonetaryValue getPreloadReloadThresholdAmount() {
        return preloadReloadThresholdAmount;
    }

    /**
     * A card's details.
     */
    public static class CardMetadata {

        private final String issuer;

        /**
         * Kept as a String, so any leading zeros stay as given.
         */
        private final String last4;

        /**
         * Month and year are plain ints taken as given, with no range check.
         */
        private final int expirationMonth;

        private final int expirationYear;

        public CardMetadata(String issuer, String last4, int expirationMonth, int expirationYear) {
            this.issuer = issuer;
            this.last4 = last4;
            this.expirationMonth = expirationMonth;
            this.expirationYear = expirationYear;
        }

        public String getIssuer() {
            return issuer;
        }

        public String getLast4() {
            return last4;
        }

        public int getExpirationMonth() {
            return expirationMonth;
        }

        public int getExpirationYear() {
            return expirationYear;
        }
    }
}
