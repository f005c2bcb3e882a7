/*
 * Maps an edited catch model to the request body. Length and weight send only their baseValue,
 * location splits into latitude and longitude, and bait and method objects shrink to their ids.
 */
package app.mapper

import com.galnenix.repository.models.ModelEditCatch
import com.galnenix.repository.remote.body.BodyEditCatch

object EditCatchBodyMapper {

    fun toEditCatchBody(from: ModelEditCatch) = BodyEditCatch(
        catchAndRelease = from.catchAndRelease,
        tagId = from.tagId,
        length = from.length?.baseValue,
        weight = from.weight?.baseValue,
        date = from.date,
        fishLocLat = from.location?.lat,
        fishLocLong = from.location?.lng,
        notes = from.notes,
        isPrivateActivity = from.isPrivateActivity,
        speciesId = from.speciesId,
        baitAndLuresUsed = from.baitAndLuresUsed?.run {
            // Sized to the source list, so the output keeps one entry per bait in order. A null id
            // becomes an empty string, and a null list stays null.
            ArrayList<String>(this.size).apply {
                this@run.forEach {
                    this.add(it.id ?: "")
                }
            }
        },
        fishingMethodUsed = from.fishingMethodUsed?.id
    )
}
