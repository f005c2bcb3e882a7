/*
 * Pairs a license type id with its name as a Parcelable; PojoLicense embeds it by calling
 * writeToParcel and createFromParcel directly, so this string order is part of that parcel layout
 * too.
 */
package com.galnenix.repository.remote.pojo

import android.os.Parcel
import android.os.Parcelable

data class PojoLicenseType(
    val id: String,
    val name: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PojoLicenseType> {
        override fun createFromParcel(parcel: Parcel): PojoLicenseType {
            return PojoLicenseType(parcel)
        }

        override fun newArray(size: Int): Array<PojoLicenseType?> {
            return arrayOfNulls(size)
        }
    }
}
