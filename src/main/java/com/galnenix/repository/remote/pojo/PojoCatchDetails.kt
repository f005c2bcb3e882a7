/*
 * Carries one catch record and flattens it into an Android Parcel and back. writeToParcel writes
 * the fields in constructor order. Each nullable non-string field gets an int flag first: 1
 * followed by the value, or 0 alone. CREATOR.createFromParcel reads them back in the same order.
 * Nested weather, edibility, bait and method objects go through their own parcel code.
 */
package com.galnenix.repository.remote.pojo

import android.os.Parcel
import android.os.Parcelable
import com.galnenix.repository.models.Edibility

data class PojoCatchDetails(
    val catchId: String,
    val speciesName : String,
    val speciesId : String,
    val catchImageUrl: String,
    val catchThumbUrl: String,
    val type: String,
    val length: Float?,
    val weight: Float?,
    val catchDate: Long,
    val createdDate: Long,
    val catchLocLat: Double?,
    val catchLocLong: Double?,
    val catchAndRelease: Boolean?,
    val tagId: String?,
    val notes: String?,
    val weatherDetails: WeatherDetails?,
    val isPrivateActivity: Boolean,
    val edibility: Edibility,
    val baitAndLuresUsed: List<PojoBaitLure>?,
    val fishingMethodUsed: PojoFishingMethod?
) : Parcelable {

    /**
     * The parcel holds no field names, only a sequence of values, so any change to field order or
     * encoding here must be mirrored in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(catchId)
            writeString(speciesName)
            writeString(speciesId)
            writeString(catchImageUrl)
            writeString(catchThumbUrl)
            writeString(type)
            // Example: a length of 42.5 is written as int 1 then float 42.5; a null length writes
            // only int 0, and the reader then skips the float read.
            length?.let {
                writeInt(1)
                writeFloat(it)
            } ?: run {
                writeInt(0)
            }
            weight?.let {
                writeInt(1)
                writeFloat(it)
            } ?: run {
                writeInt(0)
            }
            writeLong(catchDate)
            writeLong(createdDate)
            catchLocLat?.let {
                writeInt(1)
                writeDouble(it)
            } ?: run {
                writeInt(0)
            }
            catchLocLong?.let {
                writeInt(1)
                writeDouble(it)
            } ?: run {
                writeInt(0)
            }
            // A Boolean? takes two ints: the presence flag, then 1 for true or 0 for false; null
            // writes only the flag.
            catchAndRelease?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: run {
                writeInt(0)
            }
            // writeString carries its own null marker, so tagId and notes need no extra flag.
            writeString(tagId)
            writeString(notes)
            weatherDetails?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: run {
                writeInt(0)
            }
            writeInt(if (isPrivateActivity) 1 else 0)
            // edibility is non-null, so it is written with no presence flag before it.
            edibility.writeToParcel(this, flags)
            // A list is written as flag, element count, then each element in order; an empty list
            // writes 1 then 0 and reads back as an empty list, not null.
            baitAndLuresUsed?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach { pojoBaitLure ->
                    pojoBaitLure.writeToParcel(this, flags)
                }
            } ?: run {
                writeInt(0)
            }
            fishingMethodUsed?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: run {
                writeInt(0)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PojoCatchDetails> {
        /**
         * Reads values in exactly the order writeToParcel wrote them; the six required strings use
         * !!, so a null there throws.
         */
        override fun createFromParcel(parcel: Parcel): PojoCatchDetails {
            return PojoCatchDetails(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null
                else parcel.readFloat(),
                if (parcel.readInt() == 0) null
                else parcel.readFloat(),
                parcel.readLong(),
                parcel.readLong(),
                if (parcel.readInt() == 0) null
                else parcel.readDouble(),
                if (parcel.readInt() == 0) null
                else parcel.readDouble(),
                if (parcel.readInt() == 0) null
                else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null
                else WeatherDetails.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                Edibility.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else {
                    // The count read here sizes the ArrayList and fixes how many PojoBaitLure
                    // records are consumed.
                    val size = parcel.readInt()
                    ArrayList<PojoBaitLure>(size).apply {
                        (0 until size).forEach {
                            add(PojoBaitLure.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                if (parcel.readInt() == 0) null
                else PojoFishingMethod.CREATOR.createFromParcel(parcel)
            )
        }

        /**
         * Returns an array of nulls for the Parcelable framework to fill.
         */
        override fun newArray(size: Int): Array<PojoCatchDetails?> {
            return arrayOfNulls(size)
        }
    }
}
