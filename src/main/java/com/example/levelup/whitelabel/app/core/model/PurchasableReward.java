/*
 * Holds one reward that can be bought: an id, name, description, price amount and a string map of
 * custom attributes, all fixed at construction. It implements Parcelable so instances can be
 * passed through a Parcel, and writeToParcel and the private Parcel constructor must handle the
 * five fields in the same order. Three convenience getters read fixed keys out of the custom
 * attribute map and return null when the map or the key is missing.
 */
package com.example.levelup.whitelabel.app.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

@com.meldelia.levelup.core.annotation.json.WrappedModel
public final class PurchasableReward implements Parcelable {

    @SuppressWarnings("unused")
    public static final Creator<PurchasableReward> CREATOR = new Creator<PurchasableReward>() {
        @Override
        public PurchasableReward createFromParcel(final Parcel source) {
            return new PurchasableReward(source);
        }

        @Override
        public PurchasableReward[] newArray(final int size) {
            return new PurchasableReward[size];
        }
    };

    /**
     * Custom attributes object.
     */
    private final Map<String, String> customAttributes;

    private final String description;

    private final long id;

    private final String name;

    private final long priceAmount;

    /**
     * Constructor.
     *
     * @param aCustomAttributes the custom attributes map
     * @param aDescription the description
     * @param aId the id
     * @param aName the name
     * @param aPriceAmount the price amount
     */
    public PurchasableReward(
            final Map<String, String> aCustomAttributes,
            final String aDescription,
            final long aId,
            final String aName,
            final long aPriceAmount) {

        // The map is stored as passed, not copied, so later changes made by the caller show
        // through getCustomAttributes and the three URL getters.
        customAttributes = aCustomAttributes;
        description = aDescription;
        id = aId;
        name = aName;
        priceAmount = aPriceAmount;
    }


    public Map<String, String> getCustomAttributes() {
        return customAttributes;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getPriceAmount() {
        return priceAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel aDest, final int aFlags) {
        // writeSerializable needs a Serializable, which the Map type is not, so the attributes are
        // copied into a HashMap first; a null map is written as null and later read back as null.
        aDest.writeSerializable(customAttributes != null ? new HashMap<>(customAttributes) : null);
        aDest.writeString(description);
        aDest.writeLong(id);
        aDest.writeString(name);
        aDest.writeLong(priceAmount);
    }

    @SuppressWarnings("unchecked")
    private PurchasableReward(final Parcel aSource) {
        // Reads must follow the write order exactly: attributes, description, id, name, then
        // price; reading out of order would shift every later value.
        final Object customAttributesObject = aSource.readSerializable();
        // Anything other than a Map, including null, becomes a null attribute map; the key and
        // value types are not checked.
        final Map<String, String> customAttributes = customAttributesObject instanceof Map<?, ?> ?
                (Map<String, String>) customAttributesObject : null;

        final String description = aSource.readString();
        final long id = aSource.readLong();
        final String name = aSource.readString();

        this.customAttributes = customAttributes;
        this.description = description;
        this.id = id;
        this.name = name;
        this.priceAmount = aSource.readLong();
    }



    /**
     * Returns null when there are no custom attributes or the thumbnail key is absent, so callers
     * must null-check the result.
     */
    public String getThumbnailURL() {
        if (customAttributes != null) {
            return customAttributes.get(THUMBNAIL_IMAGE_URL_KEY);
        }
        return null;
    }

    public String getCinemagraphUrl() {
        if (customAttributes != null) {
            return customAttributes.get(CINEMAGRAPH_KEY);
        }
        return null;
    }

    public String getCinemagraphConfirmation() {
        if (customAttributes != null) {
            return customAttributes.get(CINEMAGRAPH_CONFIRMATION_KEY);
        }
        return null;
    }

    /**
     * The key to use when getting a Thumbnail Image URL from {@link #getCustomAttributes()}.
     */
    private static String THUMBNAIL_IMAGE_URL_KEY="thumbnail_url";

    /**
     * The key to use when getting a Cinemagraph URL from {@link #getCustomAttributes()}.
     */
    private static String CINEMAGRAPH_KEY="detail_url";

    /**
     * The key to use when getting a Cinemagraph confirmation URL from {@link
     * #getCustomAttributes()}
     */
    private static String CINEMAGRAPH_CONFIRMATION_KEY="confirmation_url";


    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}
