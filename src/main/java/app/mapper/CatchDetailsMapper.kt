/*
 * Builds the editable catch model from a remote catch-details record. Most fields are copied
 * directly, and absent optional ones get defaults: false for catch-and-release, empty strings for
 * tag and notes, and null for length, weight and location.
 */
package app.mapper

import com.galnenix.repository.models.ModelEditCatch
import com.galnenix.repository.models.ModelLocation
import com.galnenix.repository.models.measurement.ModelMeasurement
import com.galnenix.repository.models.measurement.UnitLength
import com.galnenix.repository.models.measurement.UnitWeight
import com.galnenix.repository.remote.pojo.PojoCatchDetails

object CatchDetailsMapper {
    fun toEditCatch(from: PojoCatchDetails): ModelEditCatch {
        return ModelEditCatch(
            catchId = from.catchId,
            catchType = from.type,
            catchAndRelease = from.catchAndRelease ?: false,
            tagId = from.tagId ?: "",
            date = from.catchDate,
            length = from.length?.let {
                // A present length is passed through the inch unit's convertFromBase and kept
                // together with that unit, while a null length stays null.
                val unit = UnitLength.UnitInches
                ModelMeasurement(unit.convertFromBase(it.toFloat()), unit)
            },
            weight = from.weight?.let {
                val unit = UnitWeight.UnitPounds
                ModelMeasurement(unit.convertFromBase(it.toFloat()), unit)
            },
            location = if (from.catchLocLat != null && from.catchLocLong != null) {
                // Location is built only when both latitude and longitude are present; if either
                // one is missing, the location is null.
                ModelLocation(from.catchLocLat.toDouble(), from.catchLocLong.toDouble())
            } else null,
            notes = from.notes ?: "",
            isPrivateActivity = from.isPrivateActivity,
            speciesId = from.speciesId,
            speciesName = from.speciesName,
            baitAndLuresUsed = from.baitAndLuresUsed,
            fishingMethodUsed = from.fishingMethodUsed
        )
    }
}
