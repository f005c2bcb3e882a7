/*
 * Names a license type by id and display name, and passes it through a Parcel as id then name.
 */
package com.galnenix.repository.models

import android.os.Parcel
import android.os.Parcelable

data class ModelLicenseType(
    val id: String,
    val name: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * This is empty unless the type is "other", so only that type yields its name here.
     */
    val otherName: String get() {
        return if (isOtherLicense) name else ""
    }

    /**
     * The id is trimmed first, so " other " also matches, but the comparison is case-sensitive.
     */
    val isOtherLicense: Boolean get() {
        return this.id.trim() == "other"
    }

    /**
     * Anything that shows this object as text gets its name.
     */
    override fun toString(): String {
        return name
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ModelLicenseType> {
            override fun createFromParcel(parcel: Parcel): ModelLicenseType {
                return ModelLicenseType(parcel)
            }

            override fun newArray(size: Int): Array<ModelLicenseType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
