package com.meldelia.levelup.core.model.orderahead;

import android.text.format.DateFormat;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * An order-ahead order that was completed lately, to be picked up.
 */
public final class RecentlyCompletedOrder {

    /** How long after completion an order still counts as recent. */
    private static final long RECENT_MILLIS = TimeUnit.HOURS.toMillis(1);

    private final String orderNumber;

    private final String orderUrl;

    private final long completedAt;

    private final Long readyAt;

    public RecentlyCompletedOrder(String orderNumber, String orderUrl, long completedAt, Long readyAt) {
        this.orderNumber = orderNumber;
        this.orderUrl = orderUrl;
        this.completedAt = completedAt;
        this.readyAt = readyAt;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public boolean isRecent() {
        return System.currentTimeMillis() - completedAt < RECENT_MILLIS;
    }

    /** When the order is ready, as a time of day, or the given word when it is to be ready at once. */
    public String getReadyAtForDisplay(String asap) {
        return null == readyAt ? asap : DateFormat.format("HH:mm", new Date(readyAt)).toString();
    }
}
