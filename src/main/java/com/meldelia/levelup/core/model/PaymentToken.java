/*
 * Holds a payment token's id, the data the payment code encodes, a message and an action. Tokens
 * are compared by value.
 */
package com.meldelia.levelup.core.model;

import android.text.TextUtils;

/**
 * What the payment code encodes, with a message for the user and the action it asks for, if any.
 */
public final class PaymentToken {

    private final long id;

    private final String data;

    private final String message;

    private final String action;

    public PaymentToken(long id, String data, String message, String action) {
        this.id = id;
        this.data = data;
        this.message = message;
        this.action = action;
    }

    public long getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getAction() {
        return action;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PaymentToken)) {
            return false;
        }
        PaymentToken token = (PaymentToken) other;
        // TextUtils.equals treats two nulls as equal, so tokens with no message or action can
        // still match.
        return id == token.id && TextUtils.equals(data, token.data) && TextUtils.equals(message, token.message)
            && TextUtils.equals(action, token.action);
    }

    @Override
    public int hashCode() {
        // Hashes only the id and data. Equal tokens share both, so this agrees with equals. The
        // cast keeps the id's low 32 bits.
        return (int) id * 31 + (null == data ? 0 : data.hashCode());
    }
}
