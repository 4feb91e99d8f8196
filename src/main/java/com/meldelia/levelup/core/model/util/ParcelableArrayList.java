package com.meldelia.levelup.core.model.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list that writes itself to a parcel: its size, then each element; {@link #getCreator()} reads
 * them back.
 *
 * @param <T> the element.
 */
public abstract class ParcelableArrayList<T extends Parcelable> extends ArrayList<T> implements Parcelable {

    protected ParcelableArrayList(Collection<T> items) {
        super(items);
    }

    protected ParcelableArrayList(Parcel in) {
        int size = in.readInt();
        Parcelable.Creator<T> creator = getCreator();
        for (int i = 0; i < size; i++) {
            add(creator.createFromParcel(in));
        }
    }

    public abstract Parcelable.Creator<T> getCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size());
        for (T item : this) {
            item.writeToParcel(dest, flags);
        }
    }
}
