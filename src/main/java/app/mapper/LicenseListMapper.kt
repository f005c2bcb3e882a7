/*
 * Maps each license record through LicenseMapper in input order; empty input returns an empty
 * list.
 */
package app.mapper

import com.galnenix.repository.models.ModelLicense
import com.galnenix.repository.remote.pojo.PojoLicense

object LicenseListMapper {

    fun toLicenses(from: List<PojoLicense>): List<ModelLicense> {
        return mutableListOf<ModelLicense>().apply {
            for (license in from) {
                add(LicenseMapper.toLicense(license))
            }
        }
    }
}
