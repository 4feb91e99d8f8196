/*
 * Stand-in for the Facebook SDK's AppEventsLogger (an analytics service, not rebuilt here): it
 * sends nothing, and keeps what the app logs on this device, in order, for a reader to see.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public final class AppEventsLogger {

    /** A logged event: its name and parameters. */
    public static final class Event {
        public final String name;
        public final Bundle parameters;

        Event(String name, Bundle parameters) {
            this.name = name;
            this.parameters = parameters;
        }
    }

    private static final List<Event> logged = Collections.synchronizedList(new ArrayList<>());

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /** What the app has logged, oldest first. */
    public static List<Event> loggedEvents() {
        return new ArrayList<>(logged);
    }

    public void logEvent(String eventName, Bundle parameters) {
        logged.add(new Event(eventName, parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle purchase = new Bundle(parameters);
        purchase.putString("fb_currency", currency.getCurrencyCode());
        purchase.putString("_valueToSum", purchaseAmount.toPlainString());
        logged.add(new Event("fb_mobile_purchase", purchase));
    }
}
