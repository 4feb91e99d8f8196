/*
 * A list of orders that is itself a Parcelable. It is written as a typed list and read back
 * through Order's CREATOR.
 */
package com.meldelia.levelup.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One page of the user's orders, newest first.
 */
public final class OrdersList extends ArrayList<Order> implements Parcelable {

    public static final Parcelable.Creator<OrdersList> CREATOR = new Parcelable.Creator<OrdersList>() {
        @Override
        public OrdersList createFromParcel(Parcel in) {
            OrdersList orders = new OrdersList();
            // Reads the list that writeTypedList wrote, rebuilding each Order from its JSON
            // string.
            in.readTypedList(orders, Order.CREATOR);
            return orders;
        }

        @Override
        public OrdersList[] newArray(int size) {
            return new OrdersList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this);
    }
}
