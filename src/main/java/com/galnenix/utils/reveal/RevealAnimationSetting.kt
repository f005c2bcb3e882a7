/*
 * Carries the center, radius and optional color of a reveal animation through a Parcel.
 * writeToParcel and createFromParcel must handle the same fields in the same order, with the color
 * preceded by a presence flag.
 */
package com.galnenix.utils.reveal

import android.os.Parcel
import android.os.Parcelable

data class RevealAnimationSetting(
    val centerX: Int,
    val centerY: Int,
    val radius: Int,
    val color: Int? = null
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<RevealAnimationSetting> {
        override fun createFromParcel(parcel: Parcel): RevealAnimationSetting {
            return RevealAnimationSetting(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                // a leading 0 marks a missing color
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<RevealAnimationSetting?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(centerX)
        dest.writeInt(centerY)
        dest.writeInt(radius)
        // The flag comes before the value so that a color of 0 is still read back as 0 and not as
        // null.
        if (color == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(color)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
