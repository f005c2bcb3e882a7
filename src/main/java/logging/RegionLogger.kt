package logging

import android.content.Context
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.galnenix.tasks.LocalSpeciesDetailsWorker

/**
 * Records a change of region by fetching, in the background, the species details of the new
 * region (LocalSpeciesDetailsWorker).
 */
class RegionLogger private constructor() {

    fun log(context: Context, stateId: String?, regionId: String?, zones: String?) {
        val request = OneTimeWorkRequestBuilder<LocalSpeciesDetailsWorker>()
            .setInputData(workDataOf("stateId" to stateId, "regionId" to regionId, "zoneIds" to zones))
            .build()
        WorkManager.getInstance(context).enqueue(request)
    }

    companion object {
        val instance = RegionLogger()
    }
}
