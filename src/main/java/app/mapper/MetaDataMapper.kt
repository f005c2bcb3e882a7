/*
 * Copies each field of a remote metadata record into the app's metadata model one-for-one, with no
 * conversion, defaults or null handling of its own.
 */
package app.mapper

import com.galnenix.repository.models.ModelMetaData
import com.galnenix.repository.remote.pojo.PojoMetaData

object MetaDataMapper {
    fun toMetaData(from: PojoMetaData): ModelMetaData {
        return ModelMetaData(
            promoCode = from.promoCode,
            consumableScans = from.consumableScans,
            freeScans = from.freeScans,
            firstSigninDate = from.firstSigninDate,
            liveScanned = from.liveScanned,
            importScanned = from.importScanned
        )
    }
}
