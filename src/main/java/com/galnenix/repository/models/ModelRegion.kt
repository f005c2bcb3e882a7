/*
 * Describes a place by id, name, country, state and type, and implements Parcelable so it can be
 * passed through a Parcel. writeToParcel and createFromParcel must handle the six strings in the
 * same order, or the fields would be read back into the wrong properties.
 */
package com.galnenix.repository.models

import android.os.Parcel
import android.os.Parcelable

data class ModelRegion(val id:String,
                       val name:String,
                       val country:String,
                       val state:String,
                       val type:String,
                       val stateID:String?): Parcelable {
    /**
     * Recomputed on each access, e.g. state "Ohio" and country "US" give "Ohio, US".
     */
    val stateCountry get() = "$state, $country"

    /**
     * Exact, case-sensitive comparison, so "region" or any other type string gives false.
     */
    fun isRegion() = type=="REGION"

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(country)
        dest.writeString(state)
        dest.writeString(type)
        dest.writeString(stateID)
    }

    companion object CREATOR : Parcelable.Creator<ModelRegion> {
        /**
         * Reads in the order written; the first five use !!, so a null read for any of them throws
         * here, while stateID may stay null.
         */
        override fun createFromParcel(parcel: Parcel): ModelRegion {
            return ModelRegion(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ModelRegion?> = arrayOfNulls(size)
    }
}
