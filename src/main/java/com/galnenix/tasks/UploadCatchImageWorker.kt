/*
 * Uploads the image file stored on the device for one catch. It reads catchId and filePath from
 * its input data and sends the file through safeApiCall on the IO dispatcher, as a multipart part
 * named "fishImage". Once catchId is known, every result carries it in the output data, so an
 * observer can tell which catch the outcome belongs to. The worker never asks to retry, so any
 * result other than ApiResult.Success ends as failure.
 */
package com.galnenix.tasks

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.galnenix.repository.remote.ApiCallHelper
import com.galnenix.repository.remote.ApiClientProvider
import com.galnenix.repository.remote.ApiResult
import com.galnenix.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import java.io.File

class UploadCatchImageWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        Log.e("Upload Catch Image", "Upload Catch Image started")

        // Without a catchId there is nothing to report on, so this failure carries no output data.
        val catchId = inputData.getString("catchId") ?: return Result.failure()
        val filePath = inputData.getString("filePath") ?: return Result.failure(workDataOf("catchId" to catchId))

        val file = File(filePath)
        // A missing file fails at once, and no network call is made.
        if (!file.exists()) return Result.failure(workDataOf("catchId" to catchId))

        // Retrofit call
        val apiResult = ApiCallHelper.safeApiCall(Dispatchers.IO) {
            val body = AppUtils.buildImagePart(file, "fishImage")
            ApiClientProvider.getApiClient().updateCatchImage(catchId, body)
        }
        return if (apiResult is ApiResult.Success) {
            Log.e("Upload Catch Image", "Uploaded successfully")
            return Result.success(workDataOf("catchId" to catchId))
        } else {
            Result.failure(workDataOf("catchId" to catchId))
        }
    }

    companion object
}
