/*
 * Copies a remote license type's id and name into the model type; LicenseMapper calls it for each
 * license.
 */
package app.mapper

import com.galnenix.repository.models.ModelLicenseType
import com.galnenix.repository.remote.pojo.PojoLicenseType

object LicenseTypeMapper {
    fun toLicenseType(from: PojoLicenseType): ModelLicenseType {
        return ModelLicenseType(
            id = from.id,
            name = from.name
        )
    }
}
