package com.meldelia.levelup.core.model;

/**
 * How the user pays: by the card at each purchase, from a balance preloaded from the card, or by a
 * monthly bill.
 */
public enum PaymentPreferenceType {
    PAY_AS_YOU_GO, PRELOAD, MONTHLY_BILLING
}
