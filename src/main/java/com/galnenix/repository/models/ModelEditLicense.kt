/*
 * Holds editable license fields; each photo side can be a URL or a local File.
 */
package com.galnenix.repository.models

import java.io.File

data class ModelEditLicense(
    val id: String?,
    var licenseType: ModelLicenseType?,
    var licensePhotoUrl: String?,
    var licensePhotoUrlBack: String?,
    var licenseFile: File?,
    var licenseFileBack: File?,
    var expiryDate: Long?,
    var reminder: ModelReminder?,
    var notes: String?,
    var licenseOtherName: String?
) {
    /**
     * True only when id is null.
     */
    val isNewLicense: Boolean
        get() = id == null
}
