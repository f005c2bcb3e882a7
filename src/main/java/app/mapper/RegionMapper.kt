/*
 * Copies a remote region's id, name, country, state, type and state ID unchanged into the region
 * model.
 */
package app.mapper

import com.galnenix.repository.models.ModelRegion
import com.galnenix.repository.remote.pojo.PojoRegion

object RegionMapper {
    fun toRegion(from: PojoRegion): ModelRegion {
        return ModelRegion(
            id = from.id,
            name = from.name,
            country = from.country,
            state = from.state,
            type = from.type,
            stateID = from.stateID
        )
    }
}
