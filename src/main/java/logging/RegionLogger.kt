/*
 * Queues a one-off background job that carries a state id, region id and zone ids, and runs once a
 * network is connected.
 */
package logging

import android.app.Application
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.galnenix.tasks.LocalSpeciesDetailsWorker

/**
 * Each region change starts LocalSpeciesDetailsWorker, which fetches the species details of the
 * new region ahead of use.
 */
class RegionLogger private constructor() {
    fun log(application: Application, stateId: String?, regionId: String?, zones: String?) {
        val request = OneTimeWorkRequestBuilder<LocalSpeciesDetailsWorker>()
            .setInputData(workDataOf("stateId" to stateId, "regionId" to regionId, "zoneIds" to zones))
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        // The request is neither unique nor tagged, so each call queues a separate job, even for
        // an unchanged region.
        WorkManager.getInstance(application).enqueue(request)
    }

    companion object {
        /**
         * One shared instance; the private constructor stops callers from making others.
         */
        val instance = RegionLogger()
    }
}
