/*
 * Bundles a license id, its type, an expiry value and optional photo links, reminder offset and
 * notes into a Parcelable record. The nested PojoLicenseType is written inline through its own
 * writeToParcel and read back through its CREATOR, so both classes must keep matching field
 * orders.
 */
package com.galnenix.repository.remote.pojo

import android.os.Parcel
import android.os.Parcelable

data class PojoLicense(
    val id: String,
    val licenseType: PojoLicenseType,
    val expiryDate: Long,
    val licensePhotoUrl: String?,
    val licensePhotoUrlBack: String?,
    val reminderDaysBefore: Long?,
    val notes: String?
) : Parcelable {
    /**
     * The Int read before reminderDaysBefore is a presence flag: 0 gives null, any other value
     * means a Long follows.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        PojoLicenseType.CREATOR.createFromParcel(parcel),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        licenseType.writeToParcel(parcel, flags)
        parcel.writeLong(expiryDate)
        parcel.writeString(licensePhotoUrl)
        parcel.writeString(licensePhotoUrlBack)
        // A Long cannot be written as null, so a flag comes first: null writes only 0, while 7
        // writes 1 and then 7.
        if (reminderDaysBefore == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(reminderDaysBefore)
        }
        parcel.writeString(notes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PojoLicense> {
        override fun createFromParcel(parcel: Parcel): PojoLicense {
            return PojoLicense(parcel)
        }

        override fun newArray(size: Int): Array<PojoLicense?> {
            return arrayOfNulls(size)
        }
    }
}
