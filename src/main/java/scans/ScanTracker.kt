package scans

import androidx.work.WorkManager
import com.galnenix.tasks.UploadPendingScanWorker

/**
 * The offline scans queued for upload as UploadPendingScanWorker jobs.
 */
object ScanTracker {
    fun instance() = this

    /**
     * Cancels the queued uploads (on logout), so no scan is sent under the next user.
     */
    @Suppress("DEPRECATION")
    fun clearPendingScans() {
        WorkManager.getInstance().cancelAllWorkByTag(UploadPendingScanWorker::class.java.name)
    }
}
