/*
 * Runs image searches so that only the newest one reports back. The detected object is saved and
 * classified on the device, and a successful classification starts an upload of its crop and
 * location fields to the match API. The outcome goes to a SearchCallback. A generation counter and
 * two tracked jobs let a newer search or cancelSearch drop an older one's results. On a network
 * error, the request fields can be queued in OfflineSearchStore instead of failing.
 */
package app.match

import android.app.Application
import android.graphics.Bitmap
import android.util.Log
import app.offline.OfflineSearchStore
import app.scan.ModelClassifier
import app.scan.SearchingObject
import app.ui.helpers.fillSquare
import app.ui.helpers.isPremiumActive
import com.galnenix.R
import com.galnenix.repository.models.LocationState
import com.galnenix.repository.remote.ApiCallHelper
import com.galnenix.repository.remote.ApiClientProvider
import com.galnenix.repository.remote.ApiResult
import com.galnenix.repository.remote.pojo.PojoMatchResult
import com.galnenix.repository.remote.pojo.ResponseSuccess
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.AppUtils
import com.galnenix.utils.ApplicationGlobal
import com.galnenix.utils.MyLocationManager
import com.galnenix.utils.NoDetectionException
import com.google.android.gms.tasks.Task
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getCustomerInfoWith
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.HashMap

class SearchEngine(private val application: Application) {

    /**
     * Covers only saving the file and starting classification. The Task listeners outlive it, so
     * cancelling it alone would not stop callbacks.
     */
    private var searchJob: Job? = null

    /**
     * Assigned from the classification success listener; it holds the upload, the request and the
     * delivery of the result.
     */
    private var uploadJob: Job? = null

    /**
     * Written by search and cancelSearch and read inside the Task listeners. Each search captures
     * its value, so any later increment marks that search as stale.
     */
    @Volatile
    private var searchGeneration = 0

    /**
     * Gets the ModelClassifier through getOrCreate and returns its recognition Task; search treats
     * a false result as a failed search.
     */
    private fun submitTask(detectedObject: SearchingObject): Task<Boolean> {
        val recognizer: ModelClassifier =
            ModelClassifier.getOrCreate(application.applicationContext as Application)
        return recognizer.recognize(detectedObject)
    }

    private val detector: AppPreferences by lazy { AppPreferences.getInstance(application) }

    fun search(detectedObject: SearchingObject, type: String, listener: SearchCallback) {
        // A new search replaces any earlier one still in progress. Both the outer coroutine and
        // the upload coroutine launched from the success listener are tracked and cancelled.
        searchJob?.cancel()
        uploadJob?.cancel()
        // Example: two calls to search get generations 1 and 2. When the first classification
        // finishes later, 1 != 2, so its listeners return without calling back.
        val generation = ++searchGeneration
        searchJob = CoroutineScope(Dispatchers.IO).launch {
            // The object is written to a file before classification and upload start.
            detectedObject.saveToFile(application)
            submitTask(detectedObject)
                .addOnSuccessListener { loaded ->
                    if (generation != searchGeneration) return@addOnSuccessListener
                    if (!loaded) {
                        val errorMessage = application.getString(R.string.default_error)
                        listener.onSearchFailed(detectedObject, errorMessage)
                        return@addOnSuccessListener
                    }

                    AppUtils.markScannedForAnalytics()

                    // Stored here so that a later search or cancelSearch can stop this upload.
                    // withContext below is cancellable, so a cancelled upload never reaches the
                    // result delivery on Main.
                    uploadJob = CoroutineScope(Dispatchers.IO).launch {
                        val ctx = application
                        // parts becomes the multipart request. json mirrors the same keys plus the
                        // image path, and it is what gets stored for an offline retry.
                        val parts = HashMap<String, RequestBody>()
                        val json = JSONObject()

                        recordParam(parts, json, "imageType", type)

                        // The value may be null or some other state; the else branch then sends no
                        // region or coordinates.
                        MyLocationManager.getInstance(ctx.applicationContext as Application)
                            .stateLiveData
                            .value
                            .let { state ->
                                when (state) {
                                    is LocationState.LocationAutomatic -> {
                                        state.region?.let { recordParam(parts, json, "regionId", it.id) }
                                        recordParam(parts, json, "fishLocLat", state.location.lat.toString())
                                        recordParam(parts, json, "fishLocLong", state.location.lng.toString())
                                    }
                                    is LocationState.LocationManualMap -> {
                                        state.region?.let { recordParam(parts, json, "regionId", it.id) }
                                        recordParam(parts, json, "fishLocLat", state.location.lat.toString())
                                        recordParam(parts, json, "fishLocLong", state.location.lng.toString())
                                    }
                                    is LocationState.LocationManual -> {
                                        // Manual mode always records the region and sends that
                                        // region's default location as the coordinates.
                                        recordParam(parts, json, "regionId", state.region.id)
                                        recordParam(parts, json, "fishLocLat", state.defaultLocation.lat.toString())
                                        recordParam(parts, json, "fishLocLong", state.defaultLocation.lng.toString())
                                    }
                                    else -> {}
                                }
                            }

                        val searchObj = detectedObject.getCroppedBitmap()
                        // While verified (enableFill) is set, the crop is passed through fillSquare
                        // before upload.
                        val bitmap: Bitmap = if (ApplicationGlobal.verified)
                            searchObj.fillSquare() else searchObj
                        var image: MultipartBody.Part? = null
                        // If compression returns null, image stays null and the request is sent
                        // with no image part and no fishImage entry in json.
                        val file = AppUtils.compressBitmapToCacheFile(ctx, bitmap)
                        if (file != null) {
                            json.put("fishImage", file.absolutePath)
                            image = AppUtils.buildImagePart(file, "fishImage")
                        }

                        // safeApiCall turns the call's outcome into one of the ApiResult kinds
                        // that are handled below.
                        val result = ApiCallHelper.safeApiCall(Dispatchers.IO) {
                            return@safeApiCall ApiClientProvider.getApiClient()
                                .createCatch(parts, image)
                        }

                        withContext(Dispatchers.Main) {
                            if (result is ApiResult.Success) {
                                // Success is reported only when the cast response, its body and
                                // its data are all non-null; any gap is shown as
                                // search_failed_error.
                                val response = result.value.body() as ResponseSuccess?
                                var pojoMatchResult: PojoMatchResult? = null

                                if (response?.body != null) {
                                    pojoMatchResult = response.body.data
                                }

                                if (response != null && response.body != null && pojoMatchResult != null) {
                                    listener.onSearchSuccess(detectedObject, pojoMatchResult)
                                } else {
                                    listener.onSearchFailed(
                                        detectedObject,
                                        ctx.getString(R.string.search_failed_error),
                                    )
                                }
                            } else if (result is ApiResult.GenericError) {
                                // The error report carries the recognition label (empty if there
                                // is none) and the server code, while the user sees only the
                                // generic message.
                                val errorMessage: String =
                                    (detectedObject.recognitionObject.label
                                        ?: "") + " Server error code: " + result.code
                                AppUtils.reportError(NoDetectionException(errorMessage))
                                listener.onSearchFailed(detectedObject, ctx.getString(R.string.search_failed_error))
                            } else if (result is ApiResult.NetworkError) {
                                val errorMessage: String =
                                    (detectedObject.recognitionObject.label
                                        ?: "") + " Server error code: Network Error"
                                AppUtils.reportError(NoDetectionException(errorMessage))
                                // Queue the search for later when offline searching is allowed
                                if (detector.isPromoApplied) {
                                    OfflineSearchStore.save(ctx, json)
                                    AppPreferences.getInstance(ctx).incrementPendingScans()
                                    listener.onSearchOffline(detectedObject)
                                } else {
                                    // Only an active premium entitlement stores the request and
                                    // raises the pending-scan count. Only onSuccess is supplied to
                                    // this lookup.
                                    Purchases.sharedInstance.getCustomerInfoWith(
                                        onSuccess = { customerInfo: CustomerInfo ->
                                            if (customerInfo.isPremiumActive()) {
                                                OfflineSearchStore.save(ctx, json)
                                                AppPreferences.getInstance(ctx).incrementPendingScans()
                                                listener.onSearchOffline(detectedObject)
                                            } else {
                                                val errorMessage: String =
                                                    ctx.getString(R.string.search_failed_error)
                                                listener.onSearchFailed(detectedObject, errorMessage)
                                            }
                                        }
                                    )
                                }
                            } else {
                                // Any other ApiResult kind is reported as a failed search.
                                listener.onSearchFailed(
                                    detectedObject,
                                    ctx.getString(R.string.search_failed_error),
                                )
                            }
                        }
                    }
                }
                .addOnFailureListener { e ->
                    if (generation != searchGeneration) return@addOnFailureListener
                    // Classification errors are logged, reported, and shown with default_error
                    // rather than search_failed_error.
                    Log.e(TAG, "Failed to create product search request!", e)
                    AppUtils.reportError(e)
                    val errorMessage = application.getString(R.string.default_error)
                    listener.onSearchFailed(detectedObject, errorMessage)
                }
        }
    }

    fun cancelSearch() {
        // Raising the counter makes every listener of earlier searches that fires after this call
        // return early, including one whose Task is already underway.
        searchGeneration++
        searchJob?.cancel()
        uploadJob?.cancel()
    }

    companion object {
        private const val TAG = "SearchEngine"

    }

    /**
     * Stores the value both as a request body and in json, keeping the upload and the offline copy
     * in step; a repeated key overwrites the earlier value in both.
     */
    private fun recordParam(
        map: MutableMap<String, RequestBody>,
        json: JSONObject,
        key: String,
        value: String
    ) {
        map[key] = value.toRequestBody()
        json.put(key, value)
    }
}
