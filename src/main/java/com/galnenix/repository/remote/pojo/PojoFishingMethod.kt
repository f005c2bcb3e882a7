/*
 * Pairs an id with a display name and makes it Parcelable, writing and reading the two strings in
 * the same order.
 */
package com.galnenix.repository.remote.pojo

import android.os.Parcel
import android.os.Parcelable

data class PojoFishingMethod(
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

    /**
     * Returns only the name, so any string conversion of this object shows the name and not the
     * id.
     */
    override fun toString(): String {
        return name
    }

    companion object CREATOR : Parcelable.Creator<PojoFishingMethod> {
        override fun createFromParcel(parcel: Parcel): PojoFishingMethod {
            return PojoFishingMethod(parcel)
        }

        override fun newArray(size: Int): Array<PojoFishingMethod?> {
            return arrayOfNulls(size)
        }
    }
}
