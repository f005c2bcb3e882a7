/*
 * Holds one catch-log entry and lets Android pass it between components by flattening its eight
 * fields into a Parcel and rebuilding them through the nested Creator, which is exposed as the
 * JvmField CREATOR so it is a static Java field.
 */
package com.galnenix.repository.models

import android.os.Parcel
import android.os.Parcelable

data class ModelCatchLog(
        val id: String,
        val speciesId: String,
        val name: String,
        val dateList: String,
        val dateGrid: String,
        val imageUrl: String,
        val thumbUrl: String,
        val type: TypeCatchLog
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Fields are written in the exact order createFromParcel reads them back, since a Parcel is
     * read sequentially; the enum is written by its name so valueOf can restore it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(speciesId)
        dest.writeString(name)
        dest.writeString(dateList)
        dest.writeString(dateGrid)
        dest.writeString(imageUrl)
        dest.writeString(thumbUrl)
        dest.writeString(type.name)
    }

    class Creator : Parcelable.Creator<ModelCatchLog> {
        override fun createFromParcel(parcel: Parcel): ModelCatchLog {
            // Each read is asserted non-null, so a missing string throws, and the last string must
            // match a TypeCatchLog constant name or valueOf throws.
            return ModelCatchLog(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    TypeCatchLog.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<ModelCatchLog?> {
            return kotlin.arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModelCatchLog> = Creator()
    }
}
