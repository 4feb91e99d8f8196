/*
 * Holds the user's loyalty standing at one merchant: order count, percent progress and three
 * amounts in pence. It travels as a Parcelable. The amounts are stored as raw longs and each
 * getter wraps its amount in a new MonetaryValue.
 */
package com.meldelia.levelup.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's standing in a merchant's loyalty programme: orders, progress to the next reward and
 * what the programme has given.
 */
public final class Loyalty implements Parcelable {

    public static final Parcelable.Creator<Loyalty> CREATOR = new Parcelable.Creator<Loyalty>() {
        @Override
        public Loyalty createFromParcel(Parcel in) {
            // The reads follow writeToParcel: a long, two ints, then three longs. Reading an int
            // where a long was written would shift every later field.
            return new Loyalty(in.readLong(), in.readInt(), in.readInt(), in.readLong(), in.readLong(), in.readLong());
        }

        @Override
        public Loyalty[] newArray(int size) {
            return new Loyalty[size];
        }
    };

    private final long merchantId;

    private final int ordersCount;

    /** Progress to the next reward, 0 to 100. */
    private final int progressPercent;

    /**
     * Raw pence; getPotentialCreditAmount turns it into money.
     */
    private final long potentialCreditAmount;

    private final long savingsAmount;

    private final long spendRemainingAmount;

    public Loyalty(long merchantId, int ordersCount, int progressPercent, long potentialCreditAmount,
            long savingsAmount, long spendRemainingAmount) {
        this.merchantId = merchantId;
        this.ordersCount = ordersCount;
        this.progressPercent = progressPercent;
        this.potentialCreditAmount = potentialCreditAmount;
        this.savingsAmount = savingsAmount;
        this.spendRemainingAmount = spendRemainingAmount;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public int getOrdersCount() {
        return ordersCount;
    }

    public int getProgressPercent() {
        return progressPercent;
    }

    /**
     * A new MonetaryValue on each call, so no instance is shared; 250 gives an amount of 250
     * pence.
     */
    public MonetaryValue getPotentialCreditAmount() {
        return new MonetaryValue(potentialCreditAmount);
    }

    public MonetaryValue getSavingsAmount() {
        return new MonetaryValue(savingsAmount);
    }

    public MonetaryValue getSpendRemainingAmount() {
        return new MonetaryValue(spendRemainingAmount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in CREATOR.
        dest.writeLong(merchantId);
        dest.writeInt(ordersCount);
        dest.writeInt(progressPercent);
        dest.writeLong(potentialCreditAmount);
        dest.writeLong(savingsAmount);
        dest.writeLong(spendRemainingAmount);
    }
}
