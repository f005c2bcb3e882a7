/*
 * Serializes the JSON to a string under input key scanFields and enqueues one-time work that
 * WorkManager holds until the CONNECTED network constraint is met.
 */
package app.offline

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.galnenix.tasks.UploadPendingScanWorker
import org.json.JSONObject

/**
 * Queues a scan made offline; UploadPendingScanWorker sends it once a network is available.
 */
object OfflineSearchStore {
    fun save(context: Context, json: JSONObject) {
        val request = OneTimeWorkRequestBuilder<UploadPendingScanWorker>()
            .setInputData(workDataOf("scanFields" to json.toString()))
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        // The result of enqueue is discarded, so callers get no handle for following the work.
        WorkManager.getInstance(context).enqueue(request)
    }
}
