/*
 * Holds five string fields and makes them Parcelable: writeToParcel writes them in declaration
 * order and Creator reads them back in that same order, so both must change together.
 */
package com.galnenix.repository.remote.pojo

import android.os.Parcel
import android.os.Parcelable

data class PojoBaitLure(
        val id             : String?,
        val name           : String,
        val companyName    : String,
        val imageUrl       : String,
        val affiliateLinks : String):Parcelable
{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(companyName)
        dest.writeString(imageUrl)
        dest.writeString(affiliateLinks)
    }

    class Creator : Parcelable.Creator<PojoBaitLure> {
        override fun createFromParcel(parcel: Parcel): PojoBaitLure {
            // Only id may come back null; the other four reads are asserted non-null and throw if
            // the parcel held null.
            return PojoBaitLure(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PojoBaitLure?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by name when
         * unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PojoBaitLure> = Creator()
    }
}
