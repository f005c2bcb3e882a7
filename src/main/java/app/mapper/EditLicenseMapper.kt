/*
 * Builds the license edit model from an existing license, which may be null, and the list of
 * available license types. Saved values are copied over, and new photo files always start as null.
 */
package app.mapper

import android.content.res.Resources
import com.galnenix.repository.models.ModelEditLicense
import com.galnenix.repository.models.ModelLicense
import com.galnenix.repository.models.ModelLicenseType
import com.galnenix.repository.models.ModelReminder

class EditLicenseMapper(private val resources: Resources) {

    /**
     * The license type is the first entry in the type list whose id matches the saved one. The
     * reminder is the last reminder type whose daysBefore equals the saved value, so with
     * duplicates the later one wins. An unmatched value leaves null.
     */
    fun toEditLicense(from: Pair<ModelLicense?, List<ModelLicenseType>?>) = ModelEditLicense(
        id = from.first?.id,
        licenseType = from.second?.firstOrNull { it.id == from.first?.licenseType?.id },
        licensePhotoUrl = from.first?.licensePhotoUrl,
        licensePhotoUrlBack = from.first?.licensePhotoUrlBack,
        licenseFile = null,
        licenseFileBack = null,
        expiryDate = from.first?.rawData?.expiryDate,
        reminder = ModelReminder.getReminderTypes(resources)
            .lastOrNull { it.daysBefore == from.first?.rawData?.reminderDaysBefore },
        notes = from.first?.rawData?.notes,
        licenseOtherName = from.first?.licenseType?.otherName
    )
}
