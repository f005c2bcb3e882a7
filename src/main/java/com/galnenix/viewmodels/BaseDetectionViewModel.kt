/*
 * Runs a species search on a detected object, publishes the result or the error through
 * single-fire LiveData, and handles follow-up actions on that result. These actions are marking a
 * match correct, toggling catch-and-release, reporting incorrect matches and uploading the full
 * image. Search callbacks set searchedObjectForBottomSheet or searchErrorSource, then call the
 * abstract searchSuccess, searchError or searchOffline hook. onMatchClicked stores matchIdToMark,
 * which checkForMarkMatch and markMatchAsCorrect read, so it must come first. Network actions run
 * on IO and switch back to Main before writing LiveData. Upload observers are kept per catch id
 * and detached when the work ends.
 */
package com.galnenix.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import app.match.DetectionItem
import app.match.SearchCallback
import app.match.SearchEngine
import app.scan.SearchingObject
import app.ui.helpers.AnalyticsLogger
import app.ui.helpers.SingleLiveEvent
import app.ui.helpers.isPremiumActive
import app.upload.ImageUploader
import com.galnenix.R
import com.galnenix.repository.CatchRepository
import com.galnenix.repository.remote.ApiClientProvider
import com.galnenix.repository.remote.ApiResult
import com.galnenix.repository.remote.body.BodyCatchRelease
import com.galnenix.repository.remote.body.BodyMarkCatchSpecies
import com.galnenix.repository.remote.pojo.PojoMatch
import com.galnenix.repository.remote.pojo.PojoMatchResult
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.AppUtils
import com.galnenix.utils.NoDetectionException
import com.galnenix.utils.ScanCountManager
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getCustomerInfoWith
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses supply the catch type sent with each search and the three hooks that react once a
 * search outcome has been published.
 */
abstract class BaseDetectionViewModel(application: Application) : BaseViewModel(application) {

    val debugToastMessage = SingleLiveEvent<String>()
    /**
     * Holds the latest successful DetectionItem; it is set to null on failure or offline, and read
     * later by checkForMarkMatch, markMatchAsCorrect and onResultsDisplayed.
     */
    private val searchedObjectForBottomSheet = SingleLiveEvent<DetectionItem?>()
    /**
     * Pair of the searched object and the error text from a failed search; a success sets it back
     * to null so a stale error isn't shown beside a result.
     */
    private val searchErrorSource = SingleLiveEvent<Pair<SearchingObject, String>?>()
    private val searchEngine by lazy { SearchEngine(application) }
    internal val catchLogRepository by lazy { CatchRepository.getInstance(application) }

    private val matchClickEventSource = SingleLiveEvent<String>()
    private val markAsMatchEventSource = SingleLiveEvent<Pair<String, String>>()
    internal val markUpdatedEvent = SingleLiveEvent<Boolean>()
    
    /**
     * Maps a catch id to the WorkInfo LiveData of its image upload so the observer can be detached
     * once the work ends; entries are added in onResultsDisplayed and removed in
     * removeUploadObserver.
     */
    internal val uploadLiveDataMap = HashMap<String, androidx.lifecycle.LiveData<WorkInfo?>>()

    protected val mySubscriptionManager by lazy { ScanCountManager.getOrCreate(application) }
    private val prefsManager by lazy { AppPreferences.getInstance(application) }

    /**
     * Set by onMatchClicked and read, never cleared, by checkForMarkMatch and markMatchAsCorrect;
     * while it is null both do nothing.
     */
    private var matchIdToMark: String? = null

    abstract fun getCatchType(): String

    abstract fun searchSuccess()
    abstract fun searchError()
    abstract fun searchOffline()

    val matchClickEvent: LiveData<String> get() = matchClickEventSource
    val markAsMatchEvent: LiveData<Pair<String, String>> get() = markAsMatchEventSource

    val searchError: LiveData<Pair<SearchingObject, String>?>
        get() = searchErrorSource

    val searchObject: LiveData<DetectionItem?>
        get() = searchedObjectForBottomSheet

    fun markUpdatedEvent(): LiveData<Boolean> {
        return markUpdatedEvent
    }

    /**
     * Cancelling first stops the search engine from firing callbacks into a view model that is
     * being torn down.
     */
    override fun onCleared() {
        searchEngine.cancelSearch()
        super.onCleared()
    }

    /**
     * Each callback sets the published LiveData before calling the subclass hook, so a hook that
     * reads searchObject or searchError sees the new outcome.
     */
    fun onFishDetected(detectedObject: SearchingObject) {
        searchEngine.search(detectedObject, getCatchType(), object : SearchCallback {
            override fun onSearchSuccess(
                detectedObject: SearchingObject,
                result: PojoMatchResult
            ) {
                // The stored scan count goes up on every success, even with no matches, while
                // deduceScanCount below runs only under narrower conditions.
                AppPreferences.getInstance(getApplication()).incrementScanCount()

                searchErrorSource.value = null
                searchedObjectForBottomSheet.value =
                    DetectionItem(context, detectedObject, result)

                debugToastMessage.value = detectedObject.recognitionObject.label
                AnalyticsLogger.getInstance(getApplication()).logScanResult(result)

                // Example: a result with matches for a user without free access leads to
                // deduceScanCount; an empty result, or free access, skips it.
                if (result.hasResults() && !prefsManager.isFreeAccessAllowed) {
                    deduceScanCount()
                }

                searchSuccess()
            }

            override fun onSearchFailed(detectedObject: SearchingObject, error: String) {

                debugToastMessage.value = detectedObject.recognitionObject.label
                // The reported message is the label just set, falling back to an empty string when
                // it is null.
                AppUtils.reportError(
                    NoDetectionException(debugToastMessage.value ?: "")
                )

                searchedObjectForBottomSheet.value = null
                searchErrorSource.value = Pair(detectedObject, error)

                searchError()
            }

            // Unlike onSearchFailed, no error pair is published here, so searchError keeps
            // whatever it last held.
            override fun onSearchOffline(detectedObject: SearchingObject) {

                debugToastMessage.value = detectedObject.recognitionObject.label
                AppUtils.reportError(
                    NoDetectionException(debugToastMessage.value ?: "")
                )

                searchedObjectForBottomSheet.value = null

                searchOffline()
            }
        })
    }

    /**
     * Customer info is fetched asynchronously; pending scans are synced only when the premium
     * check fails, and a fetch error does nothing because only onSuccess is given.
     */
    private fun deduceScanCount() {
        Purchases.sharedInstance.getCustomerInfoWith(onSuccess = {
            if (!it.isPremiumActive()) {
                mySubscriptionManager.syncPendingScans()
            }
        })
    }

    /**
     * Stores the match id for the later mark flow but emits the species id, not the match id, as
     * the click event.
     */
    fun onMatchClicked(match: PojoMatch) {
        matchIdToMark = match.matchesId
        matchClickEventSource.value = match.speciesId
    }

    /**
     * Scans local then global matches of the current result. A marked match becomes existingMatch,
     * and the unmarked one whose id equals matchIdToMark becomes newMatch; later entries overwrite
     * earlier ones. The event fires only when both are found, e.g. marked "A" and clicked "B"
     * gives ("A", "B"). If nothing is marked yet, or the clicked match is the marked one, no event
     * is sent.
     */
    fun checkForMarkMatch() {
        val matchId = matchIdToMark
        if (matchId != null) {
            // find existing matched
            val matchItem = searchObject.value
            var existingMatch: String? = null
            var newMatch: String? = null

            if (matchItem != null) {
                matchItem.result?.let {
                    it.local.forEach { match ->
                        if (match.marked) {
                            existingMatch = match.name
                        } else if (match.matchesId == matchId) {
                            newMatch = match.name
                        }
                    }

                    it.global.forEach { match ->

                        if (match.marked) {
                            existingMatch = match.name
                        } else if (match.matchesId == matchId) {
                            newMatch = match.name
                        }
                    }



                    if (existingMatch != null && newMatch != null) {
                        markAsMatchEventSource.value =
                            Pair(existingMatch!!, newMatch!!)
                    }
                }
            }
        }
    }

    /**
     * Sends the clicked match's species id for this catch. On a success with a body, the stored
     * catch and the in-memory result are updated and markUpdatedEvent fires; a success with an
     * empty body only hides the loader.
     */
    fun markMatchAsCorrect() {
        val matchId = matchIdToMark
        if (matchId != null) {
            val matchItem = searchObject.value
            if (matchItem != null) {
                val result = matchItem.result
                if (result != null) {
                    val match = result.findMatch(matchId)
                    if (match != null) {
                        isShowLoader.value = true
                        CoroutineScope(Dispatchers.IO).launch {
                            val catchId = result.catchId
                            var response = catchLogRepository.markSpecies(
                                catchId,
                                BodyMarkCatchSpecies(match.speciesId)
                            )

                            // LiveData values are written only after switching to Main, because
                            // setting a value off the main thread throws.
                            withContext(Dispatchers.Main) {
                                isShowLoader.value = false

                                when (response) {
                                    is ApiResult.NetworkError -> {
                                        showNetworkError()
                                    }

                                    is ApiResult.GenericError -> {
                                        showGenericError(response.code, response.error)
                                    }

                                    is ApiResult.Success -> {

                                        response.value.body()?.body?.data?.let {
                                            catchLogRepository.updateCatch(it)
                                            result.markMatch(match.matchesId)
                                            markUpdatedEvent.value = true
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests the opposite of the current catchAndRelease flag, e.g. false sends true. The local
     * flag flips on any success, but the stored catch update and the toast need catch data in the
     * body.
     */
    fun onMarkReleaseClick(matchResult: PojoMatchResult) {
        val isRelease = !matchResult.catchAndRelease
        isShowLoader.value = true

        CoroutineScope(Dispatchers.IO).launch {
            val catchId = matchResult.catchId
            val response = catchLogRepository.releaseCatch(
                catchId,
                BodyCatchRelease(isRelease)
            )

            withContext(Dispatchers.Main) {
                isShowLoader.value = false

                when (response) {
                    is ApiResult.NetworkError -> showNetworkError()
                    is ApiResult.GenericError -> showGenericError(response.code, response.error)
                    is ApiResult.Success -> {
                        matchResult.catchAndRelease = isRelease
                        response.value.body()?.body?.data?.let { catchDetails ->
                            catchLogRepository.updateCatch(catchDetails)
                            toastResId.value = R.string.lbl_match_mark_success
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs without a loader and publishes nothing, so the UI gets no feedback whether the
     * unarchive succeeds or not.
     */
    fun onGlobalSwitch(catchId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                ApiClientProvider.getApiClient().unarchiveCatch(catchId)
            } catch (e: Exception) {
                // Failures are ignored.
            }
        }
    }
    
    /**
     * Reports the given match ids as incorrect for the catch; the snackbar and analytics event
     * follow only a success whose response has a body.
     */
    fun onReportIncorrect(catchId: String, matchesId: List<String>) {
        isShowLoader.value = true
        CoroutineScope(Dispatchers.IO).launch {
            val response = catchLogRepository.markMatches(catchId, matchesId)

            withContext(Dispatchers.Main) {
                isShowLoader.value = false

                when (response) {
                    is ApiResult.NetworkError -> showNetworkError()
                    is ApiResult.GenericError -> showGenericError(response.code, response.error)
                    is ApiResult.Success -> {
                        if (response.value.body()?.body != null) {
                            snackbarResId.value = R.string.lbl_report_sent
                            AnalyticsLogger.getInstance(getApplication()).logEvent("report_incorrect")
                        }
                    }
                }
            }
        }
    }

    /**
     * Attached with observeForever, so it must be removed by hand. It detaches on SUCCEEDED,
     * FAILED or CANCELLED, and only success prepends the catch to the repository. Earlier states
     * and a null WorkInfo are ignored, and if the output lacks "catchId" the observer stays
     * attached.
     */
    internal val uploadFullImageObserver = Observer<WorkInfo?> { workInfo ->
        when (workInfo?.state) {
            WorkInfo.State.SUCCEEDED -> {
                val catchId = workInfo.outputData.getString("catchId")
                if (catchId != null) {
                    catchLogRepository.prependCatch(catchId)
                    removeUploadObserver(catchId)
                }
            }
            WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> {
                val catchId = workInfo.outputData.getString("catchId")
                if (catchId != null) {
                    removeUploadObserver(catchId)
                }
            }
            else -> {}
        }
    }

    /**
     * Takes objectName as the upload path when set, otherwise compresses the detected bitmap to a
     * cache file; if neither yields a path, nothing is uploaded.
     */
    fun onResultsDisplayed() {
        val detectionItem = searchedObjectForBottomSheet.value
        if (detectionItem != null) {
            CoroutineScope(Dispatchers.IO).launch {

                var path = detectionItem.objectName
                if (path == null) {
                    val file = AppUtils.compressBitmapToCacheFile(
                        context,
                        detectionItem.detectedObject.image
                    )
                    path = file?.absolutePath
                }

                if (path != null) {
                    // upload full image
                    withContext(Dispatchers.Main) {
                        val uploadLiveData = ImageUploader.upload(
                            context = context,
                            catchId = detectionItem.result.catchId,
                            imagePath = path
                        )
                        uploadLiveDataMap[detectionItem.result.catchId] = uploadLiveData
                        uploadLiveData.observeForever(uploadFullImageObserver)
                    }
                }
            }
        }
    }

    /**
     * Detaches before removing the map entry, since that entry is the only reference kept to the
     * LiveData being observed.
     */
    private fun removeUploadObserver(catchId: String) {
        uploadLiveDataMap[catchId]?.removeObserver(uploadFullImageObserver)
        uploadLiveDataMap.remove(catchId)
    }
}
