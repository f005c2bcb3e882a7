/*
 * Keeps one shared holder of the user's licenses and license types, exposes both as LiveData, and
 * mirrors changes into AppPreferences. refresh publishes a Refreshing state and fetches licenses
 * on the IO dispatcher. Back on the main dispatcher it publishes Updated, or falls back to the
 * preference cache, or publishes Failed. updateLicense, addLicense and removeLicense edit the
 * current state's list and republish it with caching, so they do nothing until some state has been
 * published. License types are fetched when the instance is built, and again whenever
 * getLicenseTypes finds none loaded.
 */
package com.galnenix.repository

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.mapper.LicenseListMapper
import app.mapper.LicenseMapper
import app.mapper.LicenseTypeListMapper
import com.galnenix.repository.models.ModelEditLicense
import com.galnenix.repository.models.ModelLicense
import com.galnenix.repository.models.ModelLicenseType
import com.galnenix.repository.remote.ApiCallHelper
import com.galnenix.repository.remote.ApiClientProvider
import com.galnenix.repository.remote.ApiResult
import com.galnenix.repository.remote.GalneNixApi
import com.galnenix.repository.remote.pojo.PojoLicense
import com.galnenix.repository.remote.pojo.PojoLicenseType
import com.galnenix.repository.remote.pojo.ResponseSuccess
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import kotlin.coroutines.CoroutineContext

/**
 * The constructor is private, so instances come only from getOrCreate, and every caller shares one
 * until logout clears it.
 */
class LicenseRepository private constructor(private val webService: GalneNixApi, private val prefsManager: AppPreferences) {

    companion object {
        @Volatile
        private var INSTANCE: LicenseRepository? = null

        fun getOrCreate(context: Application): LicenseRepository {
            // The first read of the volatile field skips locking once an instance exists. The
            // second check inside synchronized stops two threads that both saw null from each
            // building one.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: LicenseRepository(ApiClientProvider.getApiClient(),
                    AppPreferences.getInstance(context)).also { INSTANCE = it }
            }
        }
    }

    private val rawLicenseData = arrayListOf<PojoLicense>()

    private fun toModelLicense(pojoLicense: PojoLicense): ModelLicense = LicenseMapper.toLicense(pojoLicense)

    private fun toModelLicenses(poJoList: List<PojoLicense>): List<ModelLicense> = LicenseListMapper.toLicenses(poJoList)

    /**
     * licenses is a var so the edit methods can swap the list on the existing state object and
     * republish that same object, which keeps its subclass.
     */
    sealed class LicenseState(var licenses: List<ModelLicense>) {
        class Loaded(licenses: List<ModelLicense>) :
                LicenseState(licenses)

        class Updated(licenses: List<ModelLicense>) :
                LicenseState(licenses)

        class Refreshing(licenses: List<ModelLicense>) :
                LicenseState(licenses)

        class Failed(licenses: List<ModelLicense>, val error: ApiResult.GenericError?) :
                LicenseState(licenses)
    }

    private val licensesData = MutableLiveData<LicenseState>()
    private val licenseTypes = MutableLiveData<List<ModelLicenseType>>()

    init {
        loadLicenseTypes()
    }

    /**
     * This sets the value directly, so it must run on the main thread; coroutine callers switch to
     * Dispatchers.Main first. Only the edit methods and a successful fetch pass saveToPrefs, so
     * cached or Failed states are never written back.
     */
    private fun publishState(state: LicenseState, saveToPrefs: Boolean = false) {
        licensesData.value = state
        if (saveToPrefs)
            prefsManager.setLicensesCache(state.licenses)
    }

    /**
     * Replaces each entry whose id matches with the mapped license and keeps the order. If no id
     * matches, the list is unchanged but is still republished and cached.
     */
    fun updateLicense(pojoUpdatedLicense: PojoLicense) {
        licensesData.value?.let {
            val list = arrayListOf<ModelLicense>()
            it.licenses.forEach { license ->
                if (license.id == pojoUpdatedLicense.id) {
                    list.add(toModelLicense(pojoUpdatedLicense))
                } else list.add(license)
            }
            it.licenses = list
            publishState(it, true)
        }
    }

    /**
     * The new license is prepended: [A, B] plus C gives [C, A, B]. While Refreshing, nothing is
     * added; the fetched list then replaces the whole list.
     */
    fun addLicense(license: PojoLicense) {
        licensesData.value?.let {
            if (it is LicenseState.Refreshing) {
                // do not add the item while refreshing
            } else if (it is LicenseState.Failed && licensesData.value!!.licenses.isEmpty()) {
                // a failed state without licenses is left as it is
            } else {
                licensesData.value?.let {
                    val list = arrayListOf<ModelLicense>()
                    list.add(toModelLicense(license))
                    list.addAll(it.licenses)
                    it.licenses = list
                    publishState(it, true)
                }
            }
        }
    }

    /**
     * Drops every license with this id, duplicates included. An unknown id leaves the list as it
     * is, but it is still republished and cached.
     */
    fun removeLicense(id: String) {
        licensesData.value?.let { state ->
            arrayListOf<ModelLicense>().run {
                state.licenses.forEach {
                    if (it.id != id)
                        add(it)
                }
                state.licenses = this
            }
            publishState(state, true)
        }
    }

    /**
     * Each call starts its own coroutine that logout does not cancel. The types are saved to
     * preferences and then read back, so the LiveData holds the stored list. On failure,
     * licenseTypes stays null.
     */
    private fun loadLicenseTypes() {
        CoroutineScope(Dispatchers.IO).launch {
            val result = requestLicenseTypes()
            withContext(Dispatchers.Main) {
                if (result is ApiResult.Success)
                    result.value.body()?.body?.data?.let {
                        saveLicensesToPrefs(it)
                        licenseTypes.value = getSavedLicenses()
                    }
            }
        }
    }

    /**
     * Holds only the latest fetch. refreshLicenses cancels it while it is still active, and logout
     * cancels it.
     */
    private var fetchLicensesJob: Job? = null

    private fun refreshLicenses() {
        fetchLicensesJob?.let {
            if (it.isActive)
                it.cancel()
        }
        // Carries the current list, so observers keep showing it while loading.
        publishState(LicenseState.Refreshing(currentLicenses()))
        fetchLicensesJob = CoroutineScope(Dispatchers.IO).launch {
            val result = requestLicenses()
            withContext(Dispatchers.Main) {
                when (result) {
                    is ApiResult.Success ->
                        result.value.body()?.body?.data?.let {
                            publishState(LicenseState.Updated(toModelLicenses(it)), true)
                        } ?: run {
                            // A success with no body or no data is handled like a failure: the
                            // cache is tried first, then Failed is published with no error.
                            if (!loadFromPrefs()) publishState(LicenseState.Failed(currentLicenses(), null))
                        }
                    is ApiResult.GenericError -> if (!loadFromPrefs())
                        // Only GenericError is passed on as the error; NetworkError yields Failed
                        // with null.
                        publishState(LicenseState.Failed(currentLicenses(), result))
                    is ApiResult.NetworkError -> if (!loadFromPrefs())
                        publishState(LicenseState.Failed(currentLicenses(), null))
                }
            }
        }
    }

    val licenses: LiveData<LicenseState>
        get() = licensesData

    private fun currentLicenses(): List<ModelLicense> = licensesData.value?.licenses ?: arrayListOf()

    /**
     * Returns true only when nothing is shown yet and the cache is non-empty, in which case it
     * publishes Loaded. For example, after refresh the state is Refreshing([]), so the cache is
     * used. With Refreshing([A]) it returns false, and the caller publishes Failed([A]).
     */
    private fun loadFromPrefs(): Boolean {
        val state = licensesData.value
        if (state == null || state.licenses.isEmpty()) {
            val licenses = prefsManager.licensesCache
            if (licenses.isEmpty()) return false
            publishState(LicenseState.Loaded(licenses))
            return true
        }
        return false
    }

    fun getSavedLicenses(): List<ModelLicenseType> {
        return prefsManager.allLicenseTypes
    }

    /**
     * Leaves the published list untouched; removeLicense is the separate step that updates it.
     */
    suspend fun deleteLicense(
        id: String,
        ctx: CoroutineContext = Dispatchers.IO
    ) : ApiResult<*> =
        ApiCallHelper.safeApiCall(ctx) {
          webService.deleteLicense(id)
        }

    private suspend fun requestLicenseTypes(
        ctx: CoroutineContext = Dispatchers.IO
    ) =
        ApiCallHelper.safeApiCall(ctx) {
            webService.getLicenseTypes()
        }

    suspend fun saveLicense(
        modelEditLicense: ModelEditLicense,
        ctx: CoroutineContext = Dispatchers.IO
    ): ApiResult<*> =
        ApiCallHelper.safeApiCall(ctx) {
            // Each text field is added only when its value is non-null, so absent fields are not
            // sent at all.
            val data = hashMapOf<String, RequestBody>()

            // expiryDate and daysBefore are sent as whole-number strings produced through toLong.
            modelEditLicense.expiryDate?.let { data["expiryDate"] = it.toLong().toString().toRequestBody() }

            modelEditLicense.licenseType?.let { data["licenseTypeId"] = it.id.toRequestBody() }

            // The other-name field is sent, trimmed, only when the chosen type is marked as other.
            if (modelEditLicense.licenseType?.isOtherLicense == true) {
                modelEditLicense.licenseOtherName?.let { data["licenseOtherName"] = it.trim().toRequestBody() }
            }

            modelEditLicense.reminder?.daysBefore?.let {
                data["reminderDaysBefore"] = it.toLong().toString().toRequestBody()
            }

            modelEditLicense.notes?.let { data["notes"] = it.toRequestBody() }

            // A part is null when no file is set, and it is passed to the API call as null.
            val licensePart = modelEditLicense.licenseFile?.let { uri ->
                AppUtils.buildImagePart(uri,"licensePic")
            }
            val licensePartBack = modelEditLicense.licenseFileBack?.let { uri ->
                AppUtils.buildImagePart(uri,"licensePicBack")
            }

            val id = modelEditLicense.id
            // A null id creates a new license; otherwise the license with that id is updated.
            if (id == null) {
                webService.createLicense(data, licensePart, licensePartBack)
            } else {
                webService.updateLicense(id, data, licensePart, licensePartBack)
            }
        }


    private suspend fun requestLicenses(
        ctx: CoroutineContext = Dispatchers.IO
    ) =
        ApiCallHelper.safeApiCall(ctx) {
            webService.getUserLicenses()
        }

    /**
     * Clears the preferences and drops the shared instance, so the next getOrCreate builds a fresh
     * one. This instance's LiveData keep their last values.
     */
    fun logout() {
        fetchLicensesJob?.cancel()
        prefsManager.clearAll()
        INSTANCE = null
    }

    fun saveLicensesToPrefs(data: List<PojoLicenseType>) {
        prefsManager.setAllLicenseTypes(LicenseTypeListMapper.toLicenseTypes(data))
    }

    fun refresh() {
        refreshLicenses()
    }

    fun getLicenseTypes(): LiveData<List<ModelLicenseType>> {
        // Loads only when no types have arrived yet, and the returned LiveData fills in later. A
        // call made before the load started in init finishes can start a second concurrent load.
        if (licenseTypes.value == null) loadLicenseTypes()
        return licenseTypes
    }
}
