/*
 * Wraps an order's JSON object and reads each field out of it on demand, by key, as text, as a
 * Long or as a MonetaryValue in pence. A missing or null key gives null. It travels as a
 * Parcelable by writing the JSON as a string and parsing it back.
 */
package com.meldelia.levelup.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A payment the user made at a merchant: what was spent, what paid for it and what it earned. It
 * keeps the platform's JSON of the order, whose keys are also the columns it is stored under.
 */
public final class Order implements Parcelable {

    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            // A parcel string that is not valid JSON fails as an IllegalStateException that wraps
            // the JSONException.
            try {
                return new Order(new JSONObject(in.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    private final JSONObject json;

    public Order(JSONObject json) {
        this.json = json;
    }

    /** The value under the key as text, or null when it is missing or null. */
    public String get(String key) {
        // isNull is true both for a missing key and for a JSON null, so either gives null.
        // Otherwise optString returns the value as text, so a number such as 42 gives "42".
        return json.isNull(key) ? null : json.optString(key);
    }

    private Long getLong(String key) {
        // optLong reads a number. A non-null value that cannot be read as a number gives 0 rather
        // than null.
        return json.isNull(key) ? null : json.optLong(key);
    }

    private MonetaryValue getMoney(String key) {
        Long amount = getLong(key);
        // {"tip_amount": 150} gives 150 pence, and a missing tip_amount gives null.
        return null == amount ? null : new MonetaryValue(amount);
    }

    public String getUuid() {
        return get("uuid");
    }

    public String getCreatedAt() {
        return get("created_at");
    }

    public Long getMerchantWebServiceId() {
        return getLong("merchant_id");
    }

    public String getMerchantName() {
        return get("merchant_name");
    }

    public Long getLocationWebServiceId() {
        return getLong("location_id");
    }

    public String getLocationStreetAddress() {
        return get("location_street_address");
    }

    public String getLocationLocality() {
        return get("location_locality");
    }

    public String getLocationRegion() {
        return get("location_region");
    }

    public String getLocationPostalCode() {
        return get("location_postal_code");
    }

    public MonetaryValue getRequestedSpendAmount() {
        return getMoney("spend_amount");
    }

    public MonetaryValue getTipAmount() {
        return getMoney("tip_amount");
    }

    /** What the card paid, after credit. */
    public MonetaryValue getDisplayBalanceAmount() {
        return getMoney("balance_amount");
    }

    public MonetaryValue getCreditAppliedAmount() {
        return getMoney("credit_applied_amount");
    }

    public MonetaryValue getCreditEarnedAmount() {
        return getMoney("credit_earned_amount");
    }

    public MonetaryValue getContributionAmount() {
        return getMoney("contribution_amount");
    }

    public String getRefundedAt() {
        return get("refunded_at");
    }

    public String getBundleClosedAt() {
        return get("bundle_closed_at");
    }

    public boolean isLoyaltyOnlyOrder() {
        // optBoolean gives false when the key is missing.
        return json.optBoolean("loyalty_only");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole JSON is written, so every key, including those with no getter, survives the
        // parcel.
        dest.writeString(json.toString());
    }
}
