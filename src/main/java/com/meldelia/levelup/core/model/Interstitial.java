/*
 * Holds what is shown after an order as five strings and carries them as a Parcelable.
 * writeToParcel and CREATOR must keep the same order: type, title, description, callout text and
 * action URL.
 */
package com.meldelia.levelup.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the merchant shows the user after an order: a title and a text, the callout of the
 * receipt's button, and an action of a type (such as "url", with its URL).
 */
public final class Interstitial implements Parcelable {

    public static final Parcelable.Creator<Interstitial> CREATOR = new Parcelable.Creator<Interstitial>() {
        @Override
        public Interstitial createFromParcel(Parcel in) {
            // The five strings are read back in the order writeToParcel writes them, matching the
            // constructor's parameters.
            return new Interstitial(in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString());
        }

        @Override
        public Interstitial[] newArray(int size) {
            return new Interstitial[size];
        }
    };

    /**
     * The action's type, which tells how actionUrl is used; the class itself does not check it.
     */
    private final String type;

    private final String title;

    private final String description;

    private final String calloutText;

    /**
     * The action's target; it is set for a type such as "url".
     */
    private final String actionUrl;

    public Interstitial(String type, String title, String description, String calloutText, String actionUrl) {
        this.type = type;
        this.title = title;
        this.description = description;
        this.calloutText = calloutText;
        this.actionUrl = actionUrl;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCalloutText() {
        return calloutText;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(calloutText);
        dest.writeString(actionUrl);
    }
}
