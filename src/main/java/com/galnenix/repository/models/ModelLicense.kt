/*
 * Holds one license record (optional type, expiry, front and back photo URLs, reminder flag,
 * status and source PojoLicense) and makes it Parcelable. writeToParcel and the Parcel constructor
 * must stay in step field by field, because a Parcel is read back strictly in the order it was
 * written.
 */
package com.galnenix.repository.models

import android.os.Parcel
import android.os.Parcelable

import com.galnenix.repository.remote.pojo.PojoLicense

data class ModelLicense(
    val id: String,
    val licenseType: ModelLicenseType?,
    val expiryDate: String,
    val licensePhotoUrl: String?,
    val licensePhotoUrlBack: String?,
    val isReminderOn: Boolean,
    val licenseStatus: LicenseStatus,
    val rawData: PojoLicense
) : Parcelable {
    /**
     * Reads fields in writeToParcel's order. A non-zero flag int means a ModelLicenseType follows.
     * An unknown status name makes valueOf throw, and a null id or expiry fails the !! check.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt().takeIf { it != 0 }?.let { ModelLicenseType.CREATOR.createFromParcel(parcel) },
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        LicenseStatus.valueOf(parcel.readString()!!),
        PojoLicense.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // The 0/1 marker lets the reader tell a missing type from a written one.
        if (licenseType == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            licenseType.writeToParcel(parcel, flags)
        }
        parcel.writeString(expiryDate)
        parcel.writeString(licensePhotoUrl)
        parcel.writeString(licensePhotoUrlBack)
        parcel.writeInt(if (isReminderOn) 1 else 0)
        parcel.writeString(licenseStatus.name)
        rawData.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ModelLicense> {
            override fun createFromParcel(parcel: Parcel): ModelLicense {
                return ModelLicense(parcel)
            }

            override fun newArray(size: Int): Array<ModelLicense?> {
                return arrayOfNulls(size)
            }
        }
    }
}
