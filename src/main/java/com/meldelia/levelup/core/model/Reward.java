/*
 * Holds an immutable reward read from the platform and carries it across a Parcel. writeToParcel
 * and the CREATOR share one fixed order: three strings, three booleans as ints, then the custom
 * attributes and campaign id as serializables, then the creation time. A field added to one side
 * must be added to the other at the same position.
 */
package com.meldelia.levelup.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A reward that the user holds at a merchant: earned from a campaign, bought or given. It may be
 * paused (kept back from the next payment) and transferred to a friend.
 */
public final class Reward implements Parcelable {

    public static final Parcelable.Creator<Reward> CREATOR = new Parcelable.Creator<Reward>() {
        @Override
        @SuppressWarnings("unchecked")
        public Reward createFromParcel(Parcel in) {
            // Each boolean comes back true only for 1, which matches the 1/0 written below. The
            // attribute map is cast to HashMap because that is the type writeToParcel serializes,
            // and both serializables may come back null.
            return new Reward(in.readString(), in.readString(), in.readString(), 1 == in.readInt(), 1 == in.readInt(),
                1 == in.readInt(), (HashMap<String, String>) in.readSerializable(), (Long) in.readSerializable(),
                in.readString());
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };

    private final String id;

    private final String title;

    private final String description;

    private final boolean pausable;

    private final boolean paused;

    private final boolean transferable;

    /**
     * May be null: RewardJsonFactory leaves it null when the JSON has no custom_attributes object,
     * and the parcel keeps that null.
     */
    private final Map<String, String> customAttributes;

    /**
     * Null when the source_campaign_id member is missing or null; it is kept as a Long so the
     * parcel can carry that null.
     */
    private final Long sourceCampaignId;

    /** ISO 8601. */
    private final String createdAt;

    public Reward(String id, String title, String description, boolean pausable, boolean paused, boolean transferable,
            Map<String, String> customAttributes, Long sourceCampaignId, String createdAt) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.pausable = pausable;
        this.paused = paused;
        this.transferable = transferable;
        this.customAttributes = customAttributes;
        this.sourceCampaignId = sourceCampaignId;
        this.createdAt = createdAt;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isPausable() {
        return pausable;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isTransferable() {
        return transferable;
    }

    public Map<String, String> getCustomAttributes() {
        return customAttributes;
    }

    public Long getSourceCampaignId() {
        return sourceCampaignId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(pausable ? 1 : 0);
        dest.writeInt(paused ? 1 : 0);
        dest.writeInt(transferable ? 1 : 0);
        // Copied into a HashMap because writeSerializable needs a Serializable value and the
        // declared Map type is not one; a null map is written as null.
        dest.writeSerializable(null == customAttributes ? null : new HashMap<>(customAttributes));
        dest.writeSerializable(sourceCampaignId);
        dest.writeString(createdAt);
    }
}
