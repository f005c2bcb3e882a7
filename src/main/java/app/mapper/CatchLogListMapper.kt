/*
 * Maps a list of catch detail records to catch log models one by one through CatchLogMapper,
 * keeping input order.
 */
package app.mapper

import com.galnenix.repository.models.ModelCatchLog
import com.galnenix.repository.remote.pojo.PojoCatchDetails

object CatchLogListMapper {

    fun toCatchLogs(from: List<PojoCatchDetails>): List<ModelCatchLog> =
        mutableListOf<ModelCatchLog>().apply {
            for (details in from) {
                add(CatchLogMapper.toCatchLog(details))
            }
        }
}
