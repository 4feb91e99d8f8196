/*
 * Holds an immutable platform user and carries it across a Parcel. The CREATOR reads the id,
 * e-mail, first and last name and custom attributes in exactly the order writeToParcel writes
 * them, so the two must change together.
 */
package com.meldelia.levelup.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A platform user.
 */
@com.meldelia.levelup.core.annotation.json.WrappedModel
public final class User implements Parcelable {

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            // The reads go into locals first so that their order is pinned; it must match the
            // writes below field for field.
            long id = in.readLong();
            String email = in.readString();
            String firstName = in.readString();
            String lastName = in.readString();
            // readMap fills a fresh map, so a user read from a parcel always has a non-null,
            // mutable attribute map. readMap is given no class loader, which suits String keys and
            // values.
            Map<String, String> customAttributes = new HashMap<>();
            in.readMap(customAttributes, null);
            return new User(id, email, firstName, lastName, customAttributes);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    private final long id;

    private final String email;

    private final String firstName;

    private final String lastName;

    private final Map<String, String> customAttributes;

    public User(long id, String email, String firstName, String lastName, Map<String, String> customAttributes) {
        this.id = id;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.customAttributes = customAttributes;
    }

    public long getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Map<String, String> getCustomAttributes() {
        return customAttributes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeMap(customAttributes);
    }
}
