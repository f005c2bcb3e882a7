/*
 * Runs in the background to bring the species details for one region up to date. It reads stateId,
 * regionId and zoneIds from its input data, asks the repository for the region's species and then
 * syncs each species in turn. Each sync that returns data is saved, and the reference images for
 * that species are preloaded into Glide's cache. The worker returns failure only when regionId is
 * null or empty. Otherwise it returns success, even if some or all of the per-species syncs fail.
 */
package com.galnenix.tasks

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.bumptech.glide.Glide
import com.galnenix.repository.FishRepository
import com.galnenix.repository.models.SpeciesDetail
import com.galnenix.repository.remote.ApiResult
import com.galnenix.repository.remote.pojo.ResponseSuccess

class LocalSpeciesDetailsWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {
    override suspend fun doWork(): Result {
        Log.e("Species Details Bg", "Species Details Bg started")

        val stateId = inputData.getString("stateId")
        val regionId = inputData.getString("regionId")
        val zoneIds = inputData.getString("zoneIds")

        // Only regionId is required; a null stateId is passed on unchanged to listRegionSpecies.
        if (regionId.isNullOrEmpty()) {
            Log.e("Species Details Bg", "Species Details Bg failed")
            return Result.failure()
        }
        val repo = FishRepository.getInstance(applicationContext as Application)

        val regionSpecies = repo.listRegionSpecies(stateId, regionId)
        Log.e(
            "Species Details Bg",
            "Update scheduled for species:\n" + regionSpecies.joinToString("\n") {
              it.name
            })

        for (species in regionSpecies) {
            // Species are synced one after another, not in parallel, and a missing zoneIds is sent
            // as an empty string.
            val result = repo.syncRegion(species.id, regionId, zoneIds ?: "")
            if (result is ApiResult.Success) {
                // The cast is to a nullable type, so an empty response body skips the save instead
                // of throwing.
                val successResponse = result.value.body() as ResponseSuccess<*>?
                successResponse?.body?.data?.let {
                    val newSpeciesDetail = it as SpeciesDetail
                    repo.saveSpeciesDetail(newSpeciesDetail)
                    // Preload reference images into Glide's cache
                    for (url in newSpeciesDetail.referenceImgUrls) {
                        // preload() only fills Glide's cache in the background, and the worker
                        // does not wait for it to finish.
                        Glide.with(applicationContext).load(url).preload()
                    }
                    Log.e("Species Details Bg", "${newSpeciesDetail.name} details updated")
                }
            }
        }

        Log.e("Species Details Bg", "Species Details Bg ended successfully")
        return Result.success()
    }

    companion object
}
