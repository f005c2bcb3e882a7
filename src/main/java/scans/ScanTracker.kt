package scans

import androidx.work.WorkManager
import app.offline.OfflineSearchStore

/**
 * Tracks the scans queued while offline.
 */
class ScanTracker private constructor() {

    /**
     * Drops the queued offline scans; the pending count itself is cleared with the preferences.
     */
    fun clearPendingScans() {
        WorkManager.getInstance().cancelAllWorkByTag(OfflineSearchStore.TAG)
    }

    companion object {
        private val tracker = ScanTracker()

        fun instance() = tracker
    }
}
