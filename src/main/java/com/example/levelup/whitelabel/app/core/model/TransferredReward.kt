/*
 * Wraps the transfer URL of a transferred reward and passes it in a Parcel as a single string.
 */
package com.example.levelup.whitelabel.app.core.model

import android.os.Parcel
import android.os.Parcelable

data class TransferredReward(
        val transferUrl: String
) : Parcelable {

    /**
     * Reads the one string written by writeToParcel, and if that string is null the !! throws,
     * because transferUrl cannot be null.
     */
    private constructor(parcel: Parcel) : this(parcel.readString()!!)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(transferUrl)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<TransferredReward> = object : Parcelable.Creator<TransferredReward> {
            override fun createFromParcel(parcel: Parcel): TransferredReward {
                return TransferredReward(parcel)
            }

            override fun newArray(size: Int): Array<TransferredReward?> {
                return arrayOfNulls(size)
            }
        }
    }

}
