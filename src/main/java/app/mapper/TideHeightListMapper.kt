/*
 * Maps each tide height record through TideHeightMapper, keeping input order; empty input gives an
 * empty list.
 */
package app.mapper

import com.galnenix.repository.models.ModelTideHeight
import com.galnenix.repository.remote.pojo.PojoTideHeight

object TideHeightListMapper {

    fun toTideHeights(from: List<PojoTideHeight>): List<ModelTideHeight> {
        return mutableListOf<ModelTideHeight>().apply {
            for (pojo in from) {
                add(TideHeightMapper.mapTideHeight(pojo))
            }
        }
    }
}
