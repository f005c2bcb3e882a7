/*
 * Maps each license type record through LicenseTypeMapper, keeping input order; empty input gives
 * an empty list.
 */
package app.mapper

import com.galnenix.repository.models.ModelLicenseType
import com.galnenix.repository.remote.pojo.PojoLicenseType

object LicenseTypeListMapper {

    fun toLicenseTypes(from: List<PojoLicenseType>): List<ModelLicenseType> {
        return mutableListOf<ModelLicenseType>().apply {
            for (type in from) {
                add(LicenseTypeMapper.toLicenseType(type))
            }
        }
    }
}
