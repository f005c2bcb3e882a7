/*
 * Makes one catch-to-match pairing Parcelable by writing its four fields in order and rebuilding
 * them through CREATOR.
 */
package com.galnenix.repository.models

import android.os.Parcel
import android.os.Parcelable

data class ModelSingleMatchInfo(
    val catchId: String,
    val matchesId: String,
    val filePath: String?,
    var catchAndRelease: Boolean = false
):Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(catchId)
        dest.writeString(matchesId)
        dest.writeString(filePath)
        // The flag is written as an int, 1 or 0, and createFromParcel treats any nonzero value as
        // true.
        dest.writeInt(if (catchAndRelease) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ModelSingleMatchInfo> {
        override fun createFromParcel(parcel: Parcel): ModelSingleMatchInfo {
            // Reads follow the order of writeToParcel; the first two strings are asserted
            // non-null, so a null there throws.
            return ModelSingleMatchInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ModelSingleMatchInfo?> {
            return arrayOfNulls(size)
        }
    }
}
