/*
 * Enqueues one-time upload work with no constraints, passing catchId and filePath as input data.
 * It returns LiveData that follows that request's WorkInfo by its id.
 */
package app.upload

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.galnenix.tasks.UploadCatchImageWorker

/**
 * Uploads the full image of a catch in the background through UploadCatchImageWorker.
 */
object ImageUploader {
    fun upload(context: Context, catchId: String, imagePath: String): LiveData<WorkInfo?> {
        val request = OneTimeWorkRequestBuilder<UploadCatchImageWorker>()
            .setInputData(workDataOf("catchId" to catchId, "filePath" to imagePath))
            .build()
        val workManager = WorkManager.getInstance(context)
        workManager.enqueue(request)
        // Looked up by request.id, so observers see only this request's state changes.
        return workManager.getWorkInfoByIdLiveData(request.id)
    }
}
