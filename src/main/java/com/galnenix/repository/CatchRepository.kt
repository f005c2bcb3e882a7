/*
 * Keeps a paged list of catch logs in LiveData, mirrors it to a preferences cache, and wraps the
 * catch-related API calls in ApiResult. fetchLogs runs the list request on an IO coroutine, then
 * switches to Main to merge the page and post a new state. If the request fails and the in-memory
 * list is empty, it falls back to the cached list. updateCatch, prependCatch and removeCatch
 * rewrite the list held by the current state object and persist it. The object is a process-wide
 * singleton; clearSession cancels its jobs, wipes preferences and drops the instance, so the next
 * getInstance builds a fresh one.
 */
package com.galnenix.repository

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.mapper.EditCatchBodyMapper
import com.galnenix.repository.models.ModelEditCatch
import com.galnenix.repository.models.ModelMatchIds
import com.galnenix.repository.remote.ApiCallHelper
import com.galnenix.repository.remote.ApiClientProvider
import com.galnenix.repository.remote.ApiResult
import com.galnenix.repository.remote.GalneNixApi
import com.galnenix.repository.remote.body.BodyCatchRelease
import com.galnenix.repository.remote.body.BodyMarkCatchSpecies
import com.galnenix.repository.remote.pojo.PojoCatchDetails
import com.galnenix.repository.remote.pojo.PojoCatchOptions
import com.galnenix.repository.remote.pojo.ResponseSuccess
import com.galnenix.utils.AppPreferences
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Manages catch logging operations against the API.
 * Stores the canonical list of catch logs.
 * API calls return [ApiResult] for the caller to handle.
 */
class CatchRepository private constructor(
    private val webService: GalneNixApi,
    private val prefsManager: AppPreferences
) {

    companion object {
        /**
         * Serves both as the request limit and as the end-of-list test: a page with fewer than 15
         * items marks the list as Exhausted.
         */
        const val PAGE_SIZE = 15
        @Volatile
        private var instance: CatchRepository? = null

        fun getInstance(context: Application): CatchRepository {
            return instance ?: synchronized(this) {
                instance ?: CatchRepository(
                    ApiClientProvider.getApiClient(),
                    AppPreferences.getInstance(context)
                ).also { instance = it }
            }
        }
    }

    /**
     * catchLogs is a var, so store mutations replace the list on the existing state object and
     * repost that same instance, keeping its subtype. Cached marks a list that was seeded from
     * preferences rather than fetched.
     */
    sealed class CatchLogsState(var catchLogs: List<PojoCatchDetails>) {
        class Loading(catchLogs: List<PojoCatchDetails>) : CatchLogsState(catchLogs)
        class Loaded(catchLogs: List<PojoCatchDetails>) : CatchLogsState(catchLogs)
        class Exhausted(catchLogs: List<PojoCatchDetails>) : CatchLogsState(catchLogs)
        class Error(catchLogs: List<PojoCatchDetails>, val error: ApiResult.GenericError?) : CatchLogsState(catchLogs)
        class Cached(catchLogs: List<PojoCatchDetails>) : CatchLogsState(catchLogs)
    }

    private var fetchLogsJob: Job? = null
    private var prependJob: Job? = null
    private val catchLogsData = MutableLiveData<CatchLogsState>()
    private val catchOptions = MutableLiveData<PojoCatchOptions>()

    /**
     * Starts the options request at construction without waiting for it; the LiveData stays null
     * until it succeeds.
     */
    init {
        loadCatchOptions()
    }

    val catchLogsLiveData: LiveData<CatchLogsState>
        get() = catchLogsData

    val catchOptionsLiveData: LiveData<PojoCatchOptions>
        get() {
            // Starts another load while the value is still null, for example after the first fetch
            // failed.
            if (catchOptions.value == null) {
                loadCatchOptions()
            }
            return catchOptions
        }

    /**
     * Falls back to an empty list before any state has been posted.
     */
    private val catchLogList: List<PojoCatchDetails>
        get() = catchLogsData.value?.catchLogs ?: arrayListOf()

    // region Cache helpers

    /**
     * Seeds the in-memory LiveData from the persisted cache when no in-memory catch logs are available.
     * Returns true if the cache was used (caller should NOT emit an Error).
     */
    private fun seedFromPrefs(): Boolean {
        val current = catchLogsData.value
        // Seeds only when nothing is shown yet, so a failed request never replaces a list already
        // in memory with older cached data.
        if (!current?.catchLogs.isNullOrEmpty()) return false
        val cached = prefsManager.catchLogsCache
        if (cached.isEmpty()) return false
        catchLogsData.value = CatchLogsState.Cached(cached)
        return true
    }

    /**
     * Posts a new state and optionally persists the catch logs to the preferences.
     * Loading states do NOT persist (they replace the list transiently).
     */
    private fun postState(state: CatchLogsState, persist: Boolean) {
        // LiveData.setValue must run on the main thread, which is why every caller switches to
        // Dispatchers.Main first.
        catchLogsData.value = state
        if (persist) {
            prefsManager.setCatchLogsCache(state.catchLogs)
        }
    }

    // endregion

    private fun loadCatchOptions() {
        // Runs in a new scope that no lifecycle owns, and the result is assigned on Main.
        CoroutineScope(Dispatchers.IO).launch {
            val result = fetchCatchOptions()
            withContext(Dispatchers.Main) {
                if (result is ApiResult.Success) {
                    // A missing body or missing data leaves the previous options untouched.
                    val options = result.value.body()?.body?.data
                    if (options != null) {
                        catchOptions.value = options
                    }
                }
            }
        }
    }

    private fun fetchLogs(lastCreatedDate: Long?) {
        // Cancels the previous request so an older page cannot post over the result of this one.
        if (fetchLogsJob?.isActive == true) fetchLogsJob?.cancel()
        // Loading carries the current list so observers keep showing items; it is not persisted.
        postState(CatchLogsState.Loading(catchLogList), persist = false)

        fetchLogsJob = CoroutineScope(Dispatchers.IO).launch {
            val result = fetchCatchList(lastCreatedDate)

            withContext(Dispatchers.Main) {
                when (result) {
                    is ApiResult.Success -> {
                        val body = result.value.body()?.body
                        // A null cursor means a first page, which replaces the list; otherwise the
                        // page is appended to the list as it is now on Main.
                        body?.data?.also { logs ->
                            val mergedLogs = if (lastCreatedDate == null) logs
                            else catchLogList + logs
                            // Example: 15 items shown plus a 7-item page gives 22 items, and
                            // because 7 is less than 15 the state becomes Exhausted.
                            val newState = if (logs.size < PAGE_SIZE) {
                                CatchLogsState.Exhausted(mergedLogs)
                            } else {
                                CatchLogsState.Loaded(mergedLogs)
                            }
                            postState(newState, persist = true)
                        } ?: run {
                            // A success without data is handled like a failure.
                            if (!seedFromPrefs()) {
                                postState(CatchLogsState.Error(catchLogList, null), persist = false)
                            }
                        }
                    }
                    is ApiResult.GenericError -> {
                        // Only this branch passes the error into the state; a network error and
                        // missing data both post Error with null.
                        if (!seedFromPrefs()) {
                            postState(CatchLogsState.Error(catchLogList, result), persist = false)
                        }
                    }
                    is ApiResult.NetworkError -> {
                        if (!seedFromPrefs()) {
                            postState(CatchLogsState.Error(catchLogList, null), persist = false)
                        }
                    }
                }
            }
        }
    }

    // region API calls

    private suspend fun fetchCatchDetails(
        catchId: String,
        context: CoroutineDispatcher = Dispatchers.IO
    ): ApiResult<Response<ResponseSuccess<PojoCatchDetails>>> {
        return ApiCallHelper.safeApiCall(context) { webService.getCatchDetails(catchId) }
    }

    private suspend fun fetchCatchOptions(
        context: CoroutineDispatcher = Dispatchers.IO
    ): ApiResult<Response<ResponseSuccess<PojoCatchOptions>>> {
        return ApiCallHelper.safeApiCall(context) { webService.getCatchOptions() }
    }

    private suspend fun fetchCatchList(
        lastCreatedDate: Long?,
        context: CoroutineDispatcher = Dispatchers.IO
    ): ApiResult<Response<ResponseSuccess<List<PojoCatchDetails>>>> {
        // lastCreatedDate acts as the paging cursor; null requests the first page.
        return ApiCallHelper.safeApiCall(context) { webService.getCatchList(lastCreatedDate, PAGE_SIZE) }
    }

    /**
     * This and the following calls only talk to the API; they do not change the stored list.
     */
    suspend fun markMatches(
        catchId: String,
        matchesId: List<String>,
        context: CoroutineDispatcher = Dispatchers.IO
    ): ApiResult<Response<ResponseSuccess<Any>>> {
        return ApiCallHelper.safeApiCall(context) {
            webService.reportIncorrectMatch(catchId, ModelMatchIds(matchesId))
        }
    }

    suspend fun editCatch(
        modelEditCatch: ModelEditCatch,
        context: CoroutineDispatcher = Dispatchers.IO
    ): ApiResult<Response<ResponseSuccess<PojoCatchDetails>>> {
        return ApiCallHelper.safeApiCall(context) {
            // The catch id goes in the path, and the mapper turns the model into the request body.
            webService.editCatch(
                modelEditCatch.catchId,
                EditCatchBodyMapper.toEditCatchBody(modelEditCatch)
            )
        }
    }

    suspend fun releaseCatch(
        catchId: String,
        release: BodyCatchRelease,
        context: CoroutineDispatcher = Dispatchers.IO
    ): ApiResult<Response<ResponseSuccess<PojoCatchDetails>>> {
        return ApiCallHelper.safeApiCall(context) {
            webService.updateCatchRelease(catchId, release)
        }
    }

    suspend fun markSpecies(
        catchId: String,
        species: BodyMarkCatchSpecies,
        context: CoroutineDispatcher = Dispatchers.IO
    ): ApiResult<Response<ResponseSuccess<PojoCatchDetails>>> {
        return ApiCallHelper.safeApiCall(context) { webService.markCatchSpecies(catchId, species) }
    }

    // endregion

    // region Store mutations

    fun updateCatch(pojoUpdatedCatch: PojoCatchDetails) {
        // Does nothing when no state exists yet. An item whose id does not appear leaves the list
        // unchanged, but it is still reposted and persisted.
        catchLogsData.value?.also { state ->
            state.catchLogs = state.catchLogs.map { details ->
                if (details.catchId == pojoUpdatedCatch.catchId) pojoUpdatedCatch else details
            }
            postState(state, persist = true)
        }
    }

    fun prependCatch(id: String) {
        // Skips the prepend when there is no state, a load is pending, or an error left the list
        // empty.
        if (catchLogsData.value == null || catchLogsData.value is CatchLogsState.Loading
            || (catchLogsData.value is CatchLogsState.Error && catchLogsData.value!!.catchLogs.isEmpty())
        ) return

        prependJob = CoroutineScope(Dispatchers.IO).launch {
            val result = fetchCatchDetails(id)
            withContext(Dispatchers.Main) {
                if (result is ApiResult.Success) {
                    // Reads the state when the response arrives rather than when the call started.
                    // A failed or empty response is dropped without any state change.
                    result.value.body()?.body?.data?.also { catch ->
                        catchLogsData.value?.also { logs ->
                            logs.catchLogs = mutableListOf(catch) + logs.catchLogs
                            postState(logs, persist = true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every entry with this id; with no match the same list is reposted and persisted.
     */
    fun removeCatch(catchId: String) {
        catchLogsData.value?.also { state ->
            state.catchLogs = state.catchLogs.filterNot { it.catchId == catchId }
            postState(state, persist = true)
        }
    }

    /**
     * Deletes only on the server; the local list still needs removeCatch.
     */
    suspend fun deleteCatch(
        catchId: String,
        context: CoroutineDispatcher = Dispatchers.IO
    ): ApiResult<Response<ResponseSuccess<Any>>> {
        return ApiCallHelper.safeApiCall(context) { webService.deleteCatch(catchId) }
    }

    // endregion

    /**
     * Clears all cached data and resets the singleton instance.
     */
    fun clearSession() {
        // Cancelling both jobs keeps a late response from posting into this discarded instance.
        fetchLogsJob?.cancel()
        prependJob?.cancel()
        // Clears the whole preferences store, not only the catch log cache.
        prefsManager.clearAll()
        instance = null
    }

    fun loadMore() {
        // Ignored while Loading. With no state it fetches the first page. Otherwise the cursor is
        // the createdDate of the last item, and an empty list yields null, so the first page is
        // reloaded. An Exhausted state still issues a request.
        when (val data = catchLogsData.value) {
            is CatchLogsState.Loading -> {}
            null -> fetchLogs(null)
            else -> fetchLogs(data.catchLogs.lastOrNull()?.createdDate)
        }
    }

    fun refresh() {
        // Cancels any pending fetch and replaces the list with a fresh first page.
        fetchLogs(null)
    }
}
