/*
 * Holds one tide reading, a timestamp as a long and a height, and lets Android pass it between
 * components as a Parcelable.
 */
package com.galnenix.repository.remote.pojo

import android.os.Parcel
import android.os.Parcelable

data class PojoTideHeight(
    val date: Long,
    val height: Float
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PojoTideHeight> {
        override fun createFromParcel(parcel: Parcel): PojoTideHeight {
            // Reads the long and then the float, the same order writeToParcel writes them; if
            // either side changes its order, both values come back wrong.
            return PojoTideHeight(parcel.readLong(), parcel.readFloat())
        }

        override fun newArray(size: Int): Array<PojoTideHeight?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(date)
        dest.writeFloat(height)
    }
}
