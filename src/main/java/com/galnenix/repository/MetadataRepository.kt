/*
 * Syncs user metadata with the server and exposes it as LiveData. initialize starts
 * refreshMetadata, which posts the stored scan count and FCM token on IO. Back on Main it either
 * stores the returned data in AppPreferences and the LiveData, or, on failure, emits metadata
 * rebuilt from preferences. Only one request is kept in flight, because a new refresh cancels the
 * previous job. reset cancels that job, clears promo data and drops the singleton.
 */
package com.galnenix.repository

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.mapper.MetaDataMapper
import com.galnenix.repository.models.ModelMetaData
import com.galnenix.repository.remote.ApiCallHelper
import com.galnenix.repository.remote.ApiClientProvider
import com.galnenix.repository.remote.ApiResult
import com.galnenix.repository.remote.GalneNixApi
import com.galnenix.repository.remote.body.BodyMetaData
import com.galnenix.repository.remote.pojo.PojoMetaData
import com.galnenix.repository.remote.pojo.ResponseSuccess
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.AppUtils
import com.galnenix.utils.PermanentPrefs
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class MetadataRepository private constructor(
    private val webService: GalneNixApi,
    private val prefsManager: AppPreferences,
    private val permanentPrefsManager: PermanentPrefs
) {

    /**
     * The value is assigned only inside the Main-dispatcher block or saveMetadata, since
     * LiveData's value setter must run on the main thread.
     */
    private val metadata: MutableLiveData<ModelMetaData> = MutableLiveData<ModelMetaData>()
    /**
     * Holds the in-flight refresh so a later refresh or reset can cancel it.
     */
    private var apiCall: Job? = null
    /**
     * Set to true once a successful response carries data.
     */
    private var isMetadataCalledFirstTime = false


    /**
     * The LiveData of this instance is not cleared, so its observers keep the last value; the next
     * getInstance builds a new repository with empty LiveData.
     */
    fun reset() {
        apiCall?.cancel()
        prefsManager.clearPromoData()
        INSTANCE = null
    }

    /**
     * Every call sends the stored consumable scan count and FCM token.
     */
    private suspend fun fetchMetadata(dispatcher: CoroutineDispatcher = Dispatchers.IO) =
        ApiCallHelper.safeApiCall(dispatcher) {
            webService.updateUserMeta(
                BodyMetaData(
                    consumableFreeScans = prefsManager.consumableScans,
                    fcmToken = permanentPrefsManager.fcmToken
                )
            )

        }

    private fun refreshMetadata(applicationContext: Application) {
        // Cancelling first means a slow earlier response cannot overwrite the result of this newer
        // request.
        if (apiCall != null && apiCall?.isActive == true) {
            apiCall?.cancel()
        }

        // A fresh scope is made per call and is not tied to any lifecycle; only the stored Job
        // links it back to this repository.
        apiCall = CoroutineScope(Dispatchers.IO).launch {
            val pUpdateProfileResponse = fetchMetadata()
            // Switching to Main is required because metadata.value is assigned below.
            withContext(Dispatchers.Main)
            {
                // The success value is cast to Response and its body to
                // ResponseSuccess<PojoMetaData>; these casts are unchecked at runtime for the
                // generic type.
                if (pUpdateProfileResponse is ApiResult.Success) {
                    val successResponse =
                        ((pUpdateProfileResponse.value) as Response<*>).body() as ResponseSuccess<PojoMetaData>?
                    val data = successResponse?.body?.data
                    // When a success carries no data, nothing is emitted and the LiveData keeps
                    // its previous value, with no fallback to preferences.
                    data?.let { responseData ->
                        isMetadataCalledFirstTime = true

                        responseData.firstSigninDate?.let { signInData ->
                            AppUtils.checkAccountAge(signInData, applicationContext)
                        }


                        // Counts are stored only when present, so a missing liveScanned or
                        // importScanned leaves the saved count unchanged.
                        responseData.liveScanned?.let { prefsManager.setLiveScanCount(it.toInt()) }
                    prefsManager.liveScanCount.toString()
                        responseData.importScanned?.let { prefsManager.setImportScanCount(it.toInt()) }
                    prefsManager.importScanCount.toString()

                        // This runs after the counts are written, so saved metadata and the counts
                        // come from the same response.
                        saveMetadata(MetaDataMapper.toMetaData(responseData))
                    }


                } else {
                    // Any non-Success result emits the last values saved in preferences, so
                    // observers still get data offline.
                    metadata.value = prefsManager.buildMetaData()
                }

            }
        }


    }

    // ============== save metadata response ====================
    private fun saveMetadata(data: ModelMetaData) {
        // Data is persisted before emitting, so a later failure's fallback from buildMetaData sees
        // it.
        prefsManager.saveMetaData(data)
        metadata.value = data
    }
    // ============== end save metadata response ====================


    val metadataLiveData: LiveData<ModelMetaData>
        get() = metadata

    /**
     * Null until the first emission, and also when the metadata has no promo code.
     */
    fun getPromoCode(): String? {
        return metadata.value?.promoCode
    }

    fun initialize(application: Application) {
        refreshMetadata(application)
    }

    companion object {
        @Volatile
        private var INSTANCE: MetadataRepository? = null

        private fun getInstance() = INSTANCE

        private fun setInstance(repository: MetadataRepository) {
            INSTANCE = repository
        }

        /**
         * The second check inside the lock stops two threads from each building an instance.
         */
        fun getInstance(context: Application): MetadataRepository {
            getInstance()?.apply { return this }
            synchronized(this) {
                getInstance()?.apply { return this }
                return MetadataRepository(
                    ApiClientProvider.getApiClient(),
                    AppPreferences.getInstance(context),
                    PermanentPrefs.getInstance(context)
                ).apply { setInstance(this) }
            }
        }
    }
}
