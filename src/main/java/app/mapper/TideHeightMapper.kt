/*
 * Copies the date and height of a remote tide height record into ModelTideHeight.
 */
package app.mapper

import com.galnenix.repository.models.ModelTideHeight
import com.galnenix.repository.remote.pojo.PojoTideHeight

object TideHeightMapper {
    fun mapTideHeight(from: PojoTideHeight): ModelTideHeight =
        ModelTideHeight(
            from.date,
            from.height
        )
}
