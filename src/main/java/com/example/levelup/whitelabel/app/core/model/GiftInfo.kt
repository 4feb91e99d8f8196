/*
 * Holds the optional details of a gift (recipient email, message, name, transfer URL and a
 * GIFTCARD or TREAT kind) and passes them in a Parcel. Every field may be null, and the
 * no-argument constructor gives an empty instance whose var fields can be set later. All fields
 * travel as strings in one fixed order, so adding a field means changing writeToParcel and the
 * Parcel constructor together.
 */
package com.example.levelup.whitelabel.app.core.model

import android.os.Parcel
import android.os.Parcelable

data class GiftInfo(
        var email: String?,
        var message: String?,
        var name: String?,
        var transferUrl: String?,
        var type: Type?
) : Parcelable {

    constructor() : this(null, null, null, null, null)

    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()?.let { Type.valueOf(it) }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(email)
        dest.writeString(message)
        dest.writeString(name)
        dest.writeString(transferUrl)
        // The type is sent as its enum name, or null, and read back with Type.valueOf, so the name
        // must match a constant exactly.
        dest.writeString(type?.name)
    }

    enum class Type {
        GIFTCARD,
        TREAT
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<GiftInfo> = object : Parcelable.Creator<GiftInfo> {
            override fun createFromParcel(source: Parcel): GiftInfo {
                return GiftInfo(source)
            }

            override fun newArray(size: Int): Array<GiftInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
