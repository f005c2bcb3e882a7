/*
 * Holds one timed height reading with a type label and a display string, and lets Android pass it
 * between components in a Parcel. Fields are written and read back in one fixed order: date,
 * height, type, dateReadable.
 */
package com.galnenix.repository.remote.pojo

import android.os.Parcel
import android.os.Parcelable

data class PojoExtremeHeight(
    val date: Long,
    val height: Float,
    val type: String,
    val dateReadable: String
) : Parcelable {
    /**
     * Both sides are lowercased, so "low", "LOW" and "Low" all give true and any other label gives
     * false.
     */
    val isLow: Boolean
        get() = type.lowercase() == "Low".lowercase()

    /**
     * Reads in the same order writeToParcel writes; a null string read back throws because of the
     * !! checks.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readFloat(),
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(date)
        parcel.writeFloat(height)
        parcel.writeString(type)
        parcel.writeString(dateReadable)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PojoExtremeHeight> {
        override fun createFromParcel(parcel: Parcel): PojoExtremeHeight {
            return PojoExtremeHeight(parcel)
        }

        override fun newArray(size: Int): Array<PojoExtremeHeight?> {
            return arrayOfNulls(size)
        }
    }
}
