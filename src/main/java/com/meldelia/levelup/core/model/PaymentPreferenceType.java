package com.meldelia.levelup.core.model;

/**
 * How the user pays: by the card at each purchase, or from a balance preloaded from the card.
 */
public enum PaymentPreferenceType {
    PAY_AS_YOU_GO, PRELOAD
}
