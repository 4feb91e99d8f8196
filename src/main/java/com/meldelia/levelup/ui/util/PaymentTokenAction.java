package com.meldelia.levelup.ui.util;

/**
 * What a payment token's message asks the user to do.
 */
public enum PaymentTokenAction {
    ADD_PAYMENT_METHOD("add_payment_method");

    private final String value;

    PaymentTokenAction(String value) {
        this.value = value;
    }

    /** The action that the platform's value names, or null for any other. */
    public static PaymentTokenAction parse(String value) {
        for (PaymentTokenAction action : values()) {
            if (action.value.equals(value)) {
                return action;
            }
        }
        return null;
    }
}
