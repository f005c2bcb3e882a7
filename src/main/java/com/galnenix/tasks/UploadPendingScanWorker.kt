/*
 * Creates a catch on the server from one queued scan. The scanFields input is a JSON object: its
 * "fishImage" entry is an image path that is sent as a multipart part, and every other key is sent
 * as a text request body to createCatch. The pending-scan counter in AppPreferences is decremented
 * whenever a scan is finished or dropped. On a network error it is left unchanged, and the worker
 * asks WorkManager to retry with the same input. After a successful upload, the catch list is
 * refreshed once no scans are still pending.
 */
package com.galnenix.tasks

import android.app.Application
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.ui.helpers.AnalyticsLogger
import com.galnenix.repository.CatchRepository
import com.galnenix.repository.remote.ApiCallHelper
import com.galnenix.repository.remote.ApiClientProvider
import com.galnenix.repository.remote.ApiResult
import com.galnenix.repository.remote.pojo.PojoMatchResult
import com.galnenix.repository.remote.pojo.ResponseSuccess
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.File

class UploadPendingScanWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        val app = context.applicationContext as Application
        // With no scanFields there is no queued scan to account for, so the pending counter is
        // left as it is.
        val fieldsJson = inputData.getString("scanFields") ?: return Result.success()

        val jsonObject = JSONObject(fieldsJson)
        val requestBodyMap = HashMap<String, RequestBody>()

        jsonObject.toString()

        // Prepare image file
        val imagePath = if (jsonObject.has("fishImage")) {
            jsonObject.getString("fishImage")
        } else{
            // A scan without an image path cannot be uploaded, so it is counted as handled and
            // dropped.
            AppPreferences.getInstance(app).decrementPendingScans()
            return Result.success()
        }
        val file = File(imagePath)

        if (!file.exists()) {
            file.name
            AppPreferences.getInstance(app).decrementPendingScans()
            return Result.success()
        }

        val imageFile = AppUtils.buildImagePart(file, "fishImage")
        // The path is removed before the loop below, so it is not also sent as a text field.
        jsonObject.remove("fishImage")
        file.name
        val iterator = jsonObject.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            // getString converts values that are not strings, for example a number 2.5 becomes
            // "2.5".
            val value = jsonObject.getString(key)
            requestBodyMap[key] = value.toRequestBody()
        }

        val apiResult = ApiCallHelper.safeApiCall(Dispatchers.IO) {
            ApiClientProvider.getApiClient()
                .createCatch(requestBodyMap, imageFile)
        }

        when (apiResult) {
            is ApiResult.Success -> {
                AppPreferences.getInstance(app).decrementPendingScans()
                val successResponse = apiResult.value.body() as ResponseSuccess<*>?
                successResponse?.body?.data?.let {
                    // The scan count only goes up when the response actually carries data, and
                    // that data is logged as a PojoMatchResult.
                    AppPreferences.getInstance(app).incrementScanCount()
                    AnalyticsLogger.getInstance(app).logScanResult(it as PojoMatchResult)
                }
            }

            is ApiResult.GenericError -> {
                // A server-side error is treated as final: the scan is dropped and the worker
                // returns success, so WorkManager does not retry it.
                AppPreferences.getInstance(app).decrementPendingScans()
                apiResult.error?.errorMessage
                return Result.success()
            }

            is ApiResult.NetworkError -> {
                // The pending counter is not decremented here, so the scan still counts as pending
                // while WorkManager retries it.
                return Result.retry()
            }
        }

        // Refresh catches once no scans are pending
        if (!AppPreferences.getInstance(app).hasPendingScans) {
            withContext(Dispatchers.Main) {
                CatchRepository.getInstance(app).refresh()
            }
        }

        return Result.success()
    }

    companion object
}
