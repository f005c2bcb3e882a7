/*
 * Backs a species search screen. It loads species from the repository and refreshes them over the
 * network when a preference flag asks for it or nothing is cached, then exposes the result as
 * LiveData. A SearchFilter, made of a water type and a text query, drives a switchMap that picks
 * one repository query from the three toggle flags. Each emitted list is narrowed by the stored
 * region and zone ids and by the query words, then mapped to models and paired with a ViewState.
 * Location changes are copied into a separate LiveData for each location mode, and onCleared
 * detaches the forever observers that mapSpeciesWithDb registers.
 */
package com.galnenix.viewmodels

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.switchMap
import app.mapper.SpeciesEntityListMapper
import app.ui.helpers.SingleLiveEvent
import com.galnenix.repository.FishRepository
import com.galnenix.repository.local.LocationPreferences
import com.galnenix.repository.models.LocationState
import com.galnenix.repository.models.ModelRegion
import com.galnenix.repository.local.entities.EntitySpecies
import com.galnenix.repository.models.ModelSpecies
import com.galnenix.repository.remote.ApiResult
import com.galnenix.repository.remote.pojo.PojoSpecies
import com.galnenix.repository.remote.pojo.ResponseSuccess
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.MyLocationManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class SearchViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Holds the switchMap result built in mapSpeciesWithDb. It stays null until that runs, which
     * is why onCleared uses a safe call on it.
     */
    private var species: LiveData<List<EntitySpecies>>? = null

    private val speciesData = MutableLiveData<List<ModelSpecies>>()
    /**
     * Set to true each time the switchMap in mapSpeciesWithDb reruns for a new filter, telling the
     * list to return to the top.
     */
    private val scrollTop = SingleLiveEvent<Boolean>()
    private val hideKeyboard = SingleLiveEvent<Boolean>()
    var viewState = MutableLiveData<ViewState>()
    private val recyclerScrollState = MutableLiveData<Any>()
    private val searchFilter = MutableLiveData<SearchFilter>()
    private val navigateToSpeciesDetails = SingleLiveEvent<String>()


    // filter variables
    var isShowFavSelected = false
    var isShowKosherSelected = false
    var isShowPoisonousSelected = false

    /**
     * Only stores the toggles. The switchMap reads them when searchFilter next emits, so a new
     * combination takes effect after a later handleType or handleSearch call.
     */
    fun updateSpeciesFilter(isShowFavSelected: Boolean,
                            isShowKosherSelected: Boolean,
                            isShowPoisonousSelected: Boolean) {
        this.isShowFavSelected = isShowFavSelected
        this.isShowKosherSelected = isShowKosherSelected
        this.isShowPoisonousSelected = isShowPoisonousSelected
    }

    private var currentRegion: ModelRegion? = null
    private val prefsManager: AppPreferences by lazy {
        AppPreferences.getInstance(application)
    }
    private val locationPrefs: LocationPreferences by lazy {
        LocationPreferences.getInstance(application)
    }
    val automaticSettings = MutableLiveData<LocationState>()
    val manualSettings = MutableLiveData<LocationState>()
    val manualMapSettings = MutableLiveData<LocationState>()

    private val gson = Gson()

    /**
     * Parent of every coroutine launched in init, including the nested save launch, so cancelling
     * it in onCleared stops both loading and saving.
     */
    private val loadJob = Job()

    private val locationStateObserver = Observer<LocationState> {
        setLocation(it)
    }
    /**
     * Runs on every repository emission: region and query filtering, then mapping, then a
     * ViewState. A non-empty result gives CONTENT. An empty one gives EMPTY_SALTWATER or
     * EMPTY_FRESHWATER for those types, and EMPTY_ALL for any other type, including
     * SearchType.ALL.
     */
    private val speciesListObserver = Observer<List<EntitySpecies>> {
        val list = ArrayList<EntitySpecies>()
        list.addAll(filterSpecies(it))
        speciesData.value = SpeciesEntityListMapper.toSpeciesModels(list)

        if ((speciesData.value?.size ?: 0) != 0) {
            viewState.value = ViewState.CONTENT
        } else if (searchFilter.value?.type == SearchType.SALTWATER) {
            viewState.value =
                when {
                    speciesData.value == null -> ViewState.ERROR_NO_REGION
                    else -> ViewState.EMPTY_SALTWATER
                }
        } else if (searchFilter.value?.type == SearchType.FRESHWATER) {
            viewState.value =
                when {
                    speciesData.value == null -> ViewState.ERROR_NO_REGION
                    else -> ViewState.EMPTY_FRESHWATER
                }
        } else {
            viewState.value = ViewState.EMPTY_ALL
        }
    }

    /* start repository objects */

    private val speciesRepository: FishRepository by lazy {
        FishRepository.getInstance(application)
    }

    private val myLocationManager: MyLocationManager by lazy {
        MyLocationManager.getInstance(application)
    }

    /* end repository objects */

    init {
        // Seeds the filter before any observer exists, so the switchMap already has a value to
        // react to once mapSpeciesWithDb wires it up.
        updateFilter(SearchType.ALL, "")
        viewState.value = ViewState.LOADING

        CoroutineScope(Dispatchers.IO + loadJob).launch {

            // With cached rows the list is wired at once on the main thread, where LiveData
            // setters and observeForever must run, while a network refresh may still follow.
            val containsCacheData = speciesRepository.hasSpecies()
            if (containsCacheData) {
                withContext(Dispatchers.Main){
                    mapSpeciesWithDb()
                }
            }

            // Fetches when the flag asks for it or the cache is empty. For example, on a first
            // launch there is no cache, so it fetches even when shouldUpdateSpecies is false.
            val shouldUpdateCache = prefsManager.shouldUpdateSpecies || containsCacheData.not()
            if (shouldUpdateCache) {
                val response = speciesRepository.fetchAllSpecies()
                withContext(Dispatchers.Main){
                    when (response) {
                        is ApiResult.GenericError -> {
                            showGenericError(response.code, response.error)
                        }

                        ApiResult.NetworkError -> {
                            showNetworkError()
                        }

                        is ApiResult.Success<*> -> {
                            // Unwraps the Retrofit body. A null outer or inner body skips saving
                            // without showing any error.
                            val speciesResponse = (response.value as Response<*>).body() as ResponseSuccess<List<PojoSpecies>>?
                            speciesResponse?.body?.let {
                                // Saving returns to the IO dispatcher under the same loadJob.
                                // Region tracking and the timestamp update happen only after the
                                // list is saved.
                                CoroutineScope(Dispatchers.IO + loadJob).launch {

                                    speciesRepository.saveSpeciesList(it.data)
                                    myLocationManager.trackCurrentRegion()

                                    prefsManager.updateSpeciesTimestamp()
                                    withContext(Dispatchers.Main){
                                        // Wires the observers here only when the cache branch
                                        // above did not already do so, so one init calls
                                        // mapSpeciesWithDb at most once.
                                        if(containsCacheData.not()) {
                                            mapSpeciesWithDb()
                                        }

                                    }

                                }

                            }
                        }
                    }
                }
            }

        }

        // Applies the current location state right away, so the mode-specific LiveData are filled
        // before any stateLiveData emission arrives.
        setLocation(myLocationManager.currentState)
    }

    /**
     * Applies two stages: first a region match against stored ids, then a word match against the
     * species name.
     */
    private fun filterSpecies(originalSpecies: List<EntitySpecies>): List<EntitySpecies> {
        val filtered: MutableList<EntitySpecies> = ArrayList()
        val stringType = object : TypeToken<List<String?>?>() {}.type

        // Keeps a species if any id in its regions or states matches a stored id. Example: with
        // stored ids A and B, a species with regions [C] and states [B] is kept, and one with both
        // fields empty is dropped.
        if (locationPrefs.getStateRegionZoneIds().isNotEmpty()) {
            for (species in originalSpecies) {
                val regionZoneIds: MutableList<String> = ArrayList()

                if (species.regions.isNullOrEmpty().not()) {
                    // Both fields hold JSON arrays of strings, which Gson parses through the list
                    // TypeToken.
                    regionZoneIds.addAll(gson.fromJson(species.regions, stringType))
                }

                if (species.states.isNullOrEmpty().not()) {
                    regionZoneIds.addAll(gson.fromJson(species.states, stringType))
                }

                for (id in regionZoneIds) {
                    if (locationPrefs.getStateRegionZoneIds().contains(id)) {
                        filtered.add(species)
                        break
                    }
                }
            }

            // If no species matches the region, the whole list is used instead of an empty one.
            if (filtered.isEmpty()) {
                filtered.addAll(originalSpecies)
            }
        } else {
            filtered.addAll(originalSpecies)
        }

        val searchQuery = searchFilter.value?.searchQuery ?: ""

        /** Search query filter **/
        val finalFiltered: MutableList<EntitySpecies> = ArrayList()
        Log.e("after filter", "Original : ${originalSpecies.size} Filter : ${filtered.size} ${searchQuery.split(" ").size} ${finalFiltered.size}")
        // An empty query returns the region-filtered list unchanged.
        if(searchQuery.isNotEmpty()){

            // Every space-separated word must appear in the name, ignoring case, in any order.
            // Example: "red snap" matches "Red Snapper", but "red drum" does not.
            val commonNamesList = searchQuery.trim().split(" ")
            finalFiltered.addAll(filtered.filter { modelSpecies ->

                var isMatch = true

                if (commonNamesList.isNotEmpty()) {
                    run loop@{
                        commonNamesList.forEach {
                            if(modelSpecies.name.contains(it, ignoreCase = true).not()){
                                isMatch = false
                                // Leaves the run block at the first missing word, so the remaining
                                // words are not checked.
                                return@loop
                            }
                        }
                    }
                }

                isMatch


            })

            return finalFiltered


        }else {
            return filtered
        }

    }

    /**
     * Each filter emission reruns the switchMap. For each water type, the eight flag combinations
     * map to one repository query, checked from most to fewest flags. For example, fav and kosher
     * set without poisonous resolves to observe...FavKosher.
     */
    fun mapSpeciesWithDb() {
        species = searchFilter.switchMap { filter ->
            scrollTop.value = true
            val repo = speciesRepository
            when (filter.type) {
                SearchType.SALTWATER -> when {
                    isShowFavSelected && isShowKosherSelected && isShowPoisonousSelected -> repo.observeSaltwaterFavKosherPoisonous()
                    isShowFavSelected && isShowKosherSelected -> repo.observeSaltwaterFavKosher()
                    isShowFavSelected && isShowPoisonousSelected -> repo.observeSaltwaterFavPoisonous()
                    isShowKosherSelected && isShowPoisonousSelected -> repo.observeSaltwaterKosherPoisonous()
                    isShowFavSelected -> repo.observeSaltwaterFav()
                    isShowKosherSelected -> repo.observeSaltwaterKosher()
                    isShowPoisonousSelected -> repo.observeSaltwaterPoisonous()
                    else -> repo.observeSaltwater()
                }
                SearchType.FRESHWATER -> when {
                    isShowFavSelected && isShowKosherSelected && isShowPoisonousSelected -> repo.observeFreshwaterFavKosherPoisonous()
                    isShowFavSelected && isShowKosherSelected -> repo.observeFreshwaterFavKosher()
                    isShowFavSelected && isShowPoisonousSelected -> repo.observeFreshwaterFavPoisonous()
                    isShowKosherSelected && isShowPoisonousSelected -> repo.observeFreshwaterKosherPoisonous()
                    isShowFavSelected -> repo.observeFreshwaterFav()
                    isShowKosherSelected -> repo.observeFreshwaterKosher()
                    isShowPoisonousSelected -> repo.observeFreshwaterPoisonous()
                    else -> repo.observeFreshwater()
                }
                SearchType.ALL -> when {
                    isShowFavSelected && isShowKosherSelected && isShowPoisonousSelected -> repo.observeAllFavKosherPoisonous()
                    isShowFavSelected && isShowKosherSelected -> repo.observeAllFavKosher()
                    isShowFavSelected && isShowPoisonousSelected -> repo.observeAllFavPoisonous()
                    isShowKosherSelected && isShowPoisonousSelected -> repo.observeAllKosherPoisonous()
                    isShowFavSelected -> repo.observeAllFav()
                    isShowKosherSelected -> repo.observeAllKosher()
                    isShowPoisonousSelected -> repo.observeAllPoisonous()
                    else -> repo.observeAll()
                }
            }
        }
        // Uses observeForever because a ViewModel has no LifecycleOwner. Both observers are
        // removed in onCleared.
        species?.observeForever(speciesListObserver)
        myLocationManager.stateLiveData.observeForever(locationStateObserver)
    }

    /**
     * LocationNone yields a null region and updates none of the three mode LiveData.
     */
    private fun setLocation(locationState: LocationState) {
        val filteredRegion: ModelRegion? = when (locationState) {
            is LocationState.LocationNone -> null
            is LocationState.LocationManual -> {
                manualSettings.value = locationState
                locationState.region
            }
            is LocationState.LocationManualMap -> {
                manualMapSettings.value = locationState
                locationState.region
            }
            is LocationState.LocationAutomatic -> {
                automaticSettings.value = locationState
                locationState.region
            }
        }

        // Replaces currentRegion only when the id differs. Going from a region to LocationNone
        // clears it, because a real id differs from null.
        if (currentRegion?.id != filteredRegion?.id) {
            currentRegion = filteredRegion
        }
    }

    private fun updateFilter(type: SearchType, searchQuery: String) {
        searchFilter.value = SearchFilter(type, searchQuery)
    }

    fun getHideKeyboard(): SingleLiveEvent<Boolean> {
        return hideKeyboard
    }

    fun getNavigateToSpeciesDetails(): SingleLiveEvent<String> {
        return navigateToSpeciesDetails
    }

    fun getRecyclerScrollState(): MutableLiveData<Any> {
        return recyclerScrollState
    }

    fun getScrollTop(): SingleLiveEvent<Boolean> {
        return scrollTop
    }

    fun getSearchFilter(): MutableLiveData<SearchFilter> {
        return searchFilter
    }

    fun getSpeciesData(): MutableLiveData<List<ModelSpecies>> {
        return speciesData
    }

    /**
     * Ignores input equal to the current query, so the switchMap does not rerun and scroll to the
     * top for nothing. It keeps the current type, defaulting to ALL.
     */
    fun handleSearch(input: String) {
        if (searchFilter.value?.searchQuery != input) {
            val type = searchFilter.value?.type ?: SearchType.ALL
            updateFilter(type ,input)
        }
    }

    /**
     * Always republishes, even for the same type, and keeps the current query.
     */
    fun handleType(type: SearchType) {
        updateFilter(type, searchFilter.value?.searchQuery ?: "")
    }

    fun itemClicked(id: String) {
        navigateToSpeciesDetails.value = id
    }

    /**
     * Cancels pending loads first, then detaches the forever observers so they do not outlive this
     * ViewModel.
     */
    override fun onCleared() {
        loadJob.cancel()
        species?.removeObserver(speciesListObserver)
        myLocationManager.stateLiveData.removeObserver(locationStateObserver)
        super.onCleared()
    }
}
