/*
 * Maps one catch details record to a catch log summary. The catch date is read as epoch
 * milliseconds into a Date and formatted twice: a long date-time text and a date-only text.
 */
package app.mapper

import com.galnenix.repository.models.ModelCatchLog
import com.galnenix.repository.models.TypeCatchLog
import com.galnenix.repository.remote.pojo.PojoCatchDetails
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CatchLogMapper {

    fun toCatchLog(from: PojoCatchDetails): ModelCatchLog {
        val formatterDateTime = SimpleDateFormat("MMMM dd, yyyy hh:mm aa", Locale.getDefault())
        val formatterDate = SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault())
        // Formatters are local to the call, so no SimpleDateFormat is shared.
        return from.catchDate.run { Date(this).run {
            // Only the exact string "LIVE" gives TypeCatchLog.LIVE. Null or any other value,
            // including "live", becomes IMPORTED.
            ModelCatchLog(
                id = from.catchId,
                speciesId = from.speciesId,
                name = from.speciesName,
                dateList = formatterDateTime.format(this),
                dateGrid = formatterDate.format(this),
                imageUrl = from.catchImageUrl,
                thumbUrl = from.catchThumbUrl,
                type = if (from.type == "LIVE") TypeCatchLog.LIVE
                else TypeCatchLog.IMPORTED
            )
        }
        }
    }
}
