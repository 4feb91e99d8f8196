/*
 * Holds an amount of money as a long in pence and formats it as pounds sterling in the UK style.
 * It travels as a Parcelable of that one long.
 */
package com.meldelia.levelup.core.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * An amount of money in minor units (pence).
 */
public final class MonetaryValue implements Parcelable {

    public static final Parcelable.Creator<MonetaryValue> CREATOR = new Parcelable.Creator<MonetaryValue>() {
        @Override
        public MonetaryValue createFromParcel(Parcel in) {
            return new MonetaryValue(in.readLong());
        }

        @Override
        public MonetaryValue[] newArray(int size) {
            return new MonetaryValue[size];
        }
    };

    private final long amount;

    public MonetaryValue(long amount) {
        this.amount = amount;
    }

    public long getAmount() {
        return amount;
    }

    public String getFormattedAmountWithCurrencySymbol(Context context) {
        // Pence become pounds by dividing by 100.0: 550 gives 5.5, formatted as £5.50.
        return currencyFormat().format(amount / 100.0);
    }

    /** As {@link #getFormattedAmountWithCurrencySymbol}, without the pence of a whole amount: £5, £5.50. */
    public String getFormattedCentStrippedAmountWithCurrencySymbol(Context context) {
        NumberFormat format = currencyFormat();
        // Only a whole number of pounds drops the pence: 500 gives £5 and 550 gives £5.50. -500 %
        // 100 is also 0, so -500 gives no pence either.
        if (0 == amount % 100) {
            format.setMaximumFractionDigits(0);
        }
        return format.format(amount / 100.0);
    }

    private static NumberFormat currencyFormat() {
        // A new format on each call, so the pence change in the cent-stripped method never reaches
        // other calls.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.UK);
        format.setCurrency(Currency.getInstance("GBP"));
        return format;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(amount);
    }
}
