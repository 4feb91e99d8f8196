/*
 * Records a purchased reward's price and transfer URL and passes them in a Parcel as a long
 * followed by a string, which are read back in the same order.
 */
package com.example.levelup.whitelabel.app.core.model

import android.os.Parcel
import android.os.Parcelable

data class PurchasedReward(
        val priceAmount: Long,
        val transferUrl: String
) : Parcelable {

    /**
     * transferUrl cannot be null, so a null string in the parcel makes the !! throw a
     * NullPointerException.
     */
    private constructor(`in`: Parcel) : this(`in`.readLong(), `in`.readString()!!)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(priceAmount)
        dest.writeString(transferUrl)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<PurchasedReward> = object : Parcelable.Creator<PurchasedReward> {
            override fun createFromParcel(`in`: Parcel): PurchasedReward {
                return PurchasedReward(`in`)
            }

            override fun newArray(size: Int): Array<PurchasedReward?> {
                return arrayOfNulls(size)
            }
        }
    }
}
