/*
 * Describes a nearby region by id, distance and type, all kept as nullable strings. It is
 * Parcelable, so it can be passed between Android components.
 */
package com.galnenix.repository.models

import android.os.Parcel
import android.os.Parcelable

data class ModelNearByRegion(val id: String?, val distance: String?, val type: String?) : Parcelable {
    /**
     * Reads the three strings in the order writeToParcel wrote them. Nulls come back as null, so
     * no field is forced non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(distance)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ModelNearByRegion> {
            override fun createFromParcel(parcel: Parcel): ModelNearByRegion {
                return ModelNearByRegion(parcel)
            }

            override fun newArray(size: Int): Array<ModelNearByRegion?> {
                return arrayOfNulls(size)
            }
        }
    }
}
