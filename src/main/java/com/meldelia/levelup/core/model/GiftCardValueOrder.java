/*
 * Holds a gift card order: the merchant's id, the recipient's e-mail, message and name, and the
 * card's value. Each field is set once by the constructor and has a getter.
 */
package com.meldelia.levelup.core.model;

/**
 * An order of a gift card of a value at a merchant, sent by e-mail to a friend.
 */
public final class GiftCardValueOrder {

    private final long merchantId;

    private final String recipientEmail;

    private final String recipientMessage;

    private final String recipientName;

    /**
     * The card's value, as a MonetaryValue in pence.
     */
    private final MonetaryValue valueAmount;

    public GiftCardValueOrder(long merchantId, String recipientEmail, String recipientMessage, String recipientName,
            MonetaryValue valueAmount) {
        this.merchantId = merchantId;
        this.recipientEmail = recipientEmail;
        this.recipientMessage = recipientMessage;
        this.recipientName = recipientName;
        this.valueAmount = valueAmount;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public String getRecipientEmail() {
        return recipientEmail;
    }

    public String getRecipientMessage() {
        return recipientMessage;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public MonetaryValue getValueAmount() {
        return valueAmount;
    }
}
