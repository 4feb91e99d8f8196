/*
 * Holds a gift card's image id, whether its amount is custom, and a value that can be changed
 * later, and passes it between Android components in a Parcel. writeToParcel and the private
 * Parcel constructor must use the same field order: an int, an int flag, then the nested
 * MonetaryValue.
 */
package com.example.levelup.whitelabel.app.core.model

import android.os.Parcel
import android.os.Parcelable
import com.meldelia.levelup.core.model.MonetaryValue

data class GiftCard(
        val imageId: Int,
        val isCustomAmount: Boolean,
        var value: MonetaryValue
) : Parcelable {

    // we use a secondary constructor for GiftCard Parcelable implementation. This must be encapsulated and not accessible to clients.
    private constructor(`in`: Parcel) : this(`in`.readInt(), `in`.readInt() == 1, `in`.readParcelable<MonetaryValue>(MonetaryValue::class.java.classLoader)!!)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(imageId)
        // The Boolean is written as 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(if (isCustomAmount) 1 else 0)
        dest.writeParcelable(value, flags)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<GiftCard> = object : Parcelable.Creator<GiftCard> {
            override fun createFromParcel(`in`: Parcel): GiftCard {
                return GiftCard(`in`)
            }

            override fun newArray(size: Int): Array<GiftCard?> {
                return arrayOfNulls(size)
            }
        }
    }
}
