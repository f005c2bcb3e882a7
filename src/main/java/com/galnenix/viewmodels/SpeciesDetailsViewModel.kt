/*
 * Drives a species detail screen that shows a regulations page and a profile page, both taken from
 * one cached species record. setData stores the species id and optional match info, then starts
 * observing location state. Each settled location triggers fetchSpeciesDetails, which syncs
 * regulations from the network on a coroutine, either for the located region or for a nearby
 * region found first, and saves the result. The database observer registered by startObservingDb
 * maps the stored entity into the regulations and profile lists. setCurrentPageData then publishes
 * the header plus the current page's items, a shimmer or an error card. The fields currentPage,
 * webserviceRunning, error and the two page lists are shared by all of these paths and read
 * together on each render.
 */
package com.galnenix.viewmodels

import com.galnenix.repository.local.entities.EntitySpecies
import app.mapper.SpeciesDetailMapper
import app.mapper.SpeciesDetailsMapper
import app.ui.helpers.AnalyticsLogger
import app.ui.helpers.SingleLiveEvent
import app.ui.helpers.getCommaSeparatedZoneIds
import android.app.Application
import android.util.Log
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.galnenix.R
import com.galnenix.repository.CatchRepository
import com.galnenix.repository.FishRepository
import com.galnenix.repository.local.LocationPreferences
import com.galnenix.repository.models.LocationState
import com.galnenix.repository.models.ModelError
import com.galnenix.repository.models.ModelFeedback
import com.galnenix.repository.models.ModelSingleMatchInfo
import com.galnenix.repository.models.SpeciesDetail
import com.galnenix.repository.models.SpeciesDetailsItem
import com.galnenix.repository.remote.ApiResult
import com.galnenix.repository.remote.body.BodyCatchRelease
import com.galnenix.utils.MyLocationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Both location and database observers are added with observeForever, so they are not tied to any
 * lifecycle and are removed explicitly in onCleared.
 */
class SpeciesDetailsViewModel(application: Application) :
        BaseViewModel(application) {
    private val myLocationManager: MyLocationManager by lazy {
        MyLocationManager.getInstance(application)
    }

    private val catchLogRepository: CatchRepository by lazy {
        CatchRepository.getInstance(application)
    }

    private val prefs: LocationPreferences by lazy {
        LocationPreferences.getInstance(application)
    }

    /**
     * Holds the rendered item list paired with whether the change should animate;
     * setCurrentPageData is the only method that writes it.
     */
    private val speciesDetailsList:
            MutableLiveData<Pair<List<SpeciesDetailsItem>, Boolean>> =
            MutableLiveData()
    /**
     * Fires true when a favourite update fails, so the UI can flip its toggle back to the previous
     * state.
     */
    private val reverseFavorite = SingleLiveEvent<Boolean>()
    private val dismissEvent = SingleLiveEvent<Any>()
    private val isNearByRegion = MutableLiveData<Boolean>()
    private val showBottomActionSheet = SingleLiveEvent<Pair<Boolean, Boolean>>()
    /**
     * Keeps the in-flight favourite request so that a later call to favoriteMarked can cancel it
     * while it is still active.
     */
    private var favoriteJob: Job? = null
    private val openFeedback = SingleLiveEvent<ModelFeedback>()
    private val openLocationSettings = SingleLiveEvent<Boolean>()
    private val title = MutableLiveData<String>()
    private val locationData = MutableLiveData<LocationState>()
    private val currentPageIndex = MutableLiveData<Int>()
    /**
     * Filled by parseSpeciesDetailsIntoLists from the database entity; on the regulations page it
     * is shown only when the location is inside a local region or a nearby region was found.
     */
    private val speciesDetailsRegulationsLocal = mutableListOf<SpeciesDetailsItem>()
    private val speciesDetailsProfile = mutableListOf<SpeciesDetailsItem>()
    /**
     * Empty until setData or setId runs; every repository call uses it, so one of those must be
     * called before fetching or observing.
     */
    private var id = ""
    private var singleMatchInfo: ModelSingleMatchInfo? = null
    private var speciesDetailsHeader: SpeciesDetailsItem.SpeciesInfoHeader? = null
    /**
     * Holds PAGE_REGULATIONS or PAGE_PROFILE; onPageChanged and swipePage change it, and it is
     * also copied into the header item on every render.
     */
    private var currentPage = 0
    /**
     * Full-page error card, shown only when the current page has no items and no request is
     * running; a successful response with a body sets it back to null.
     */
    private var error: ModelError? = null
    /**
     * Id of the nearby region returned by fetchNearbySpecies, or empty; it is reset at the start
     * of each fetch, and swipePage reads its length to choose the starting page.
     */
    private var nearByRegion = ""
    /**
     * Value returned by repository.findSpeciesName for this id, passed to isInRegion to test
     * whether the current location lies in one of the species' local regions.
     */
    private var speciesLocalRegions: String? = null

    /**
     * Last mapped detail, sent along with feedback and logged when a species is favourited;
     * sendFeedback does nothing while it is null.
     */
    private var rawSpeciesDetail: SpeciesDetail? = null
    /**
     * Rebuilt by buildRegulationsError on each accepted location state; getCurrentPageData returns
     * it for the regulations page when no local or nearby region applies.
     */
    private val regulationsError = mutableListOf<SpeciesDetailsItem>()
    /**
     * True from the start of fetchSpeciesDetails until a response branch handles the result; while
     * it is true and the page has no items, setCurrentPageData shows a shimmer instead of the
     * error card.
     */
    private var webserviceRunning = false

    companion object {
        private const val PAGE_REGULATIONS = 0
        private const val PAGE_PROFILE = 1
    }

    val repository: FishRepository by lazy {
        FishRepository.getInstance(application)
    }
    /**
     * Automatic states that are still fetching are skipped, so only a settled location causes a
     * request. Each accepted state is republished for the UI, then fetched, and the
     * location-required block is rebuilt from the manager's current state.
     */
    private val locationStateObserver =
            Observer<LocationState> {
                if (it !is LocationState.LocationAutomatic || !it.isFetching) {
                    locationData.setValue(it)
                    fetchSpeciesDetails(it)
                    buildRegulationsError()
                }
            }
    /**
     * A null entity, meaning no stored row yet, is ignored. Each emitted entity is mapped and
     * split into the page lists, which redraws the current page without animation.
     */
    private val speciesDetailsObserver =
            Observer<EntitySpecies?> {
                it?.let {
                    rawSpeciesDetail = SpeciesDetailMapper.toSpeciesDetail(it)
                    parseSpeciesDetailsIntoLists(SpeciesDetailMapper.toSpeciesDetail(it))
                }
            }

    /**
     * Registers the database observer for the current id, then chooses the starting page. Fetch
     * outcomes call it so that stored data is shown even after a network failure.
     */
    fun startObservingDb() {
        startObservingDb(id)
        swipePage()
    }

    private fun startObservingDb(id: String) {
        repository.observeSpeciesDetail(id).observeForever(speciesDetailsObserver)
    }

    /**
     * The list produced runs: error card, a small "your location" title, a box top, one
     * LocationInfo per entry of the state's location info with a BoxSpace between neighbours, a
     * box bottom, then the open-settings button. For example, three entries give Info, Space,
     * Info, Space, Info. The button only fires openLocationSettings.
     */
    private fun buildRegulationsError() {
        regulationsError.clear()
        val detailsError =
                ModelError(
                        iconRes = R.drawable.ic_signal_strength,
                        errorTitle = resources.getString(R.string.location_permission_required),
                        errorMessage =
                        resources.getString(R.string.species_details_location_required_message),
                        buttonText = resources.getString(R.string.open_settings),
                        buttonListener = View.OnClickListener { openLocationSettings.setValue(true) }
                )
        val list: MutableList<SpeciesDetailsItem> = mutableListOf()
        list.add(
                SpeciesDetailsItem.TitleSmall(
                        title = resources.getString(R.string.your_location)
                )
        )
        list.add(SpeciesDetailsItem.BoxTop)
        // With no location state yet, nothing is added between the box top and the box bottom.
        val locationState = myLocationManager.stateLiveData.value
        locationState?.locationInfoList?.forEachIndexed { index, it ->
            if (index != 0) list.add(SpeciesDetailsItem.BoxSpace)
            list.add(SpeciesDetailsItem.LocationInfo(value = it))
        }
        list.add(SpeciesDetailsItem.BoxBottom)
        regulationsError.add(SpeciesDetailsItem.Error(detailsError))
        regulationsError.addAll(list)
        regulationsError.add(SpeciesDetailsItem.Button(detailsError))
    }

    /**
     * Converts the location state into coordinates, a region id and zone ids, then syncs
     * regulations on a background coroutine. Most outcomes end in startObservingDb, so whatever is
     * cached for the species is shown even when the request fails.
     */
    private fun fetchSpeciesDetails(locationState: LocationState) {
        val lat: Double
        val lng: Double
        val regionId: String?
        var zoneIds = ""
        // Reset on every fetch so that a nearby region from an earlier location does not carry
        // over into this one.
        nearByRegion = ""
        isNearByRegion.setValue(false)
        when (locationState) {
            is LocationState.LocationAutomatic -> {
                lat = locationState.location.lat
                lng = locationState.location.lng
                // A missing region becomes an empty id, and missing zones become an empty
                // comma-separated string.
                regionId = locationState.region?.id ?: ""
                zoneIds = locationState.zones?.getCommaSeparatedZoneIds() ?: ""
            }
            is LocationState.LocationManualMap -> {
                lat = locationState.location.lat
                lng = locationState.location.lng
                regionId = locationState.region?.id ?: ""
                zoneIds = locationState.zones?.getCommaSeparatedZoneIds() ?: ""
            }
            is LocationState.LocationManual -> {
                // A manual selection carries no coordinates, so 0.0/0.0 is sent, and the single
                // selected zone id takes the place of the zone list.
                lat = 0.0
                lng = 0.0
                regionId = locationState.region.id
                zoneIds = locationState.zone?.id ?: ""
            }
            else -> {
                // Any other state sends zero coordinates with empty region and zone ids.
                lat = 0.0
                lng = 0.0
                regionId = ""
                zoneIds = ""
            }
        }
        // Set before launching so that any render in the meantime shows the shimmer on an empty
        // page.
        webserviceRunning = true
        CoroutineScope(Dispatchers.IO).launch {
            // The local regions are read on the IO dispatcher; the region check and all LiveData
            // writes that follow run on the Main dispatcher.
            speciesLocalRegions = repository.findSpeciesName(id)
            withContext(Dispatchers.Main) {
                // Outside the species' local regions, look up a nearby region first
                if (!myLocationManager.isInRegion(speciesLocalRegions)) {
                    // Outside the local regions, the nearby lookup receives the raw coordinates,
                    // the species id and the stored preference state.
                    val detailApi =
                            repository.fetchNearbySpecies(lat, lng, id, prefs.currentState)
                    withContext(Dispatchers.Main) {
                        // On a network failure, if the page already has items, a transient error
                        // is shown over them; otherwise the page is replaced by a card whose
                        // button retries the fetch.
                        if (detailApi is ApiResult.NetworkError) {
                            webserviceRunning = false
                            if (hasDataInCurrentPage()) {
                                showNetworkError()
                            } else {
                                error =
                                        ModelError(
                                                iconRes = R.drawable.ic_signal_strength,
                                                errorTitle =
                                                        resources.getString(
                                                                R.string.error_something_went_wrong
                                                        ),
                                                errorMessage =
                                                        resources.getString(
                                                                R.string
                                                                        .species_details_no_network_message
                                                        ),
                                                buttonText =
                                                        resources.getString(
                                                                R.string
                                                                        .message_try_connecting_again
                                                        ),
                                                buttonListener = View.OnClickListener { retrySpeciesDetails() }
                                        )
                                // webserviceRunning is already false and the page is empty, so
                                // this render shows the error card set just above.
                                setCurrentPageData(animate = true)
                            }
                            startObservingDb()
                        } else if (detailApi is ApiResult.GenericError) {
                            webserviceRunning = false
                            if (hasDataInCurrentPage()) {
                                showGenericError(detailApi.code, detailApi.error)
                            } else {
                                error =
                                        ModelError(
                                                iconRes = R.drawable.ic_signal_strength,
                                                errorTitle =
                                                        resources.getString(
                                                                R.string.error_something_went_wrong
                                                        ),
                                                errorMessage =
                                                        resources.getString(
                                                                R.string
                                                                        .species_details_generic_error_message
                                                        ),
                                                buttonText =
                                                        resources.getString(
                                                                R.string
                                                                        .message_try_connecting_again
                                                        ),
                                                buttonListener = View.OnClickListener { retrySpeciesDetails() }
                                        )
                                setCurrentPageData(animate = true)
                            }
                            startObservingDb()
                        } else {
                            // A success without a body ends loading, renders the page and falls
                            // back to the database observer.
                            if ((detailApi as ApiResult.Success).value.body()?.body == null) {
                                webserviceRunning = false
                                setCurrentPageData(animate = true)
                                startObservingDb()
                            }
                            (detailApi as ApiResult.Success).value
                                    .body()
                                    ?.body
                                    ?.let {

                                        error = null
                                        // A nearby region id is kept only when the response
                                        // carries one, and swipePage later reads it.
                                        if (it.data?.id != null) {
                                            nearByRegion = it.data?.id.toString()
                                        }
                                        // A nearby region replaces the located region and its zones
                                        val nearbyRegionId = it.data?.id ?: regionId
                                        // For example, a nearby id of 42 syncs region 42 with no
                                        // zones; a missing id syncs the original region with the
                                        // original zone ids.
                                        zoneIds = if (it.data?.id == null) zoneIds else ""
                                        val regionApi =
                                                repository.syncRegion(id, nearbyRegionId, zoneIds)
                                        withContext(Dispatchers.Main) {
                                            // Loading ends here for the nearby path, before any
                                            // branch below renders, so errors appear instead of
                                            // the shimmer.
                                            webserviceRunning = false
                                            // Each failure is handled the same way as the nearby
                                            // lookup: show it over existing items, or replace an
                                            // empty page with a retry card.
                                            if (regionApi is ApiResult.NetworkError) {
                                                if (hasDataInCurrentPage()) {
                                                    showNetworkError()
                                                } else {
                                                    error =
                                                            ModelError(
                                                                    iconRes =
                                                                    R.drawable.ic_signal_strength,
                                                                    errorTitle =
                                                                    resources.getString(
                                                                            R.string
                                                                                    .error_something_went_wrong
                                                                    ),
                                                                    errorMessage =
                                                                    resources.getString(
                                                                            R.string
                                                                                    .species_details_no_network_message
                                                                    ),
                                                                    buttonText =
                                                                    resources.getString(
                                                                            R.string
                                                                                    .message_try_connecting_again
                                                                    ),
                                                                    buttonListener = View.OnClickListener {
                                                                        retrySpeciesDetails()
                                                                    }
                                                            )
                                                    setCurrentPageData(animate = true)
                                                }
                                                startObservingDb()
                                            } else if (regionApi is ApiResult.GenericError) {
                                                if (hasDataInCurrentPage()) {
                                                    showGenericError(
                                                            regionApi.code,
                                                            regionApi.error
                                                    )
                                                } else {
                                                    error =
                                                            ModelError(
                                                                    iconRes =
                                                                    R.drawable
                                                                            .ic_signal_strength,
                                                                    errorTitle =
                                                                    resources.getString(
                                                                            R.string
                                                                                    .error_something_went_wrong
                                                                    ),
                                                                    errorMessage =
                                                                    resources.getString(
                                                                            R.string
                                                                                    .species_details_generic_error_message
                                                                    ),
                                                                    buttonText =
                                                                    resources.getString(
                                                                            R.string
                                                                                    .message_try_connecting_again
                                                                    ),
                                                                    buttonListener = View.OnClickListener {
                                                                        retrySpeciesDetails()
                                                                    }
                                                            )
                                                    setCurrentPageData(animate = true)
                                                }
                                                startObservingDb()
                                            } else {
                                                (regionApi as ApiResult.Success).value
                                                        .body()
                                                        ?.body
                                                        ?.let { regionBody ->
                                                            error = null
                                                            // The observer is registered first, and the saved
                                                            // detail then reaches the page lists through it.
                                                            startObservingDb()
                                                            repository.saveSpeciesDetail(regionBody.data)
                                                            // isNearByRegion is set true only when the nearby
                                                            // response carried an id, which makes
                                                            // getCurrentPageData show the local regulations list
                                                            // instead of the location-required block.
                                                            if (it.data?.id != null) {
                                                                isNearByRegion.setValue(true)
                                                            }
                                                        }
                                            }
                                        }
                                    }
                        }
                    }
                } else {
                    // Inside a local region, the regulations for the located region and zones are
                    // synced directly, with no nearby lookup.
                    val api = repository.syncRegion(id, regionId, zoneIds)
                    withContext(Dispatchers.Main) {
                        // Cleared before branching so that every failure below renders as an error
                        // rather than as the shimmer.
                        webserviceRunning = false
                        if (api is ApiResult.NetworkError) {
                            if (hasDataInCurrentPage()) {
                                showNetworkError()
                            } else {
                                error =
                                        ModelError(
                                                iconRes = R.drawable.ic_signal_strength,
                                                errorTitle =
                                                        resources.getString(
                                                                R.string.error_something_went_wrong
                                                        ),
                                                errorMessage =
                                                        resources.getString(
                                                                R.string
                                                                        .species_details_no_network_message
                                                        ),
                                                buttonText =
                                                        resources.getString(
                                                                R.string
                                                                        .message_try_connecting_again
                                                        ),
                                                buttonListener = View.OnClickListener { retrySpeciesDetails() }
                                        )
                                setCurrentPageData(animate = true)
                            }
                            startObservingDb()
                        } else if (api is ApiResult.GenericError) {
                            if (hasDataInCurrentPage()) {
                                showGenericError(api.code, api.error)
                            } else {
                                error =
                                        ModelError(
                                                iconRes = R.drawable.ic_signal_strength,
                                                errorTitle =
                                                        resources.getString(
                                                                R.string.error_something_went_wrong
                                                        ),
                                                errorMessage =
                                                        resources.getString(
                                                                R.string
                                                                        .species_details_generic_error_message
                                                        ),
                                                buttonText =
                                                        resources.getString(
                                                                R.string
                                                                        .message_try_connecting_again
                                                        ),
                                                buttonListener = View.OnClickListener { retrySpeciesDetails() }
                                        )
                                setCurrentPageData(animate = true)
                            }
                            startObservingDb()
                        } else {
                            (api as ApiResult.Success).value.body()?.body?.let {
                                error = null
                                repository.saveSpeciesDetail(it.data)
                                startObservingDb()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * On the regulations page, being inside a local region, or isNearByRegion being true, selects
     * the local list; otherwise the location-required block is returned. A null isNearByRegion
     * counts as false. Any index other than the two pages yields an empty list.
     */
    private fun getCurrentPageData(): List<SpeciesDetailsItem> {
        return when (currentPage) {
            PAGE_REGULATIONS -> {
                var hasLocal = false;
                if (myLocationManager.isInRegion(speciesLocalRegions)) {
                    hasLocal = true
                } else {
                    val data = isNearByRegion.value
                    data?.let {
                        hasLocal = it
                    }
                }
                return if (hasLocal) {
                    speciesDetailsRegulationsLocal
                } else {
                    regulationsError
                }
            }
            PAGE_PROFILE -> {
                speciesDetailsProfile
            }
            else -> {
                emptyList()
            }
        }
    }

    /**
     * Looks only at the parsed lists, not at regulationsError. So the regulations page counts as
     * empty until the entity yields regulations, even when getCurrentPageData would return the
     * location-required block. This result decides between a transient error and a full-page error
     * card.
     */
    private fun hasDataInCurrentPage(): Boolean {
        return when (currentPage) {
            PAGE_REGULATIONS -> {
                speciesDetailsRegulationsLocal.isNotEmpty()
            }
            PAGE_PROFILE -> {
                speciesDetailsProfile.isNotEmpty()
            }
            else -> {
                false
            }
        }
    }

    /**
     * Both lists are cleared before refilling, so each database emission replaces the pages rather
     * than adding to them. The mapper receives the current location state along with the detail.
     */
    private fun parseSpeciesDetailsIntoLists(
            speciesDetail: SpeciesDetail
    ) {
        Log.e("species detail", "regulation click")
        speciesDetailsRegulationsLocal.clear()
        speciesDetailsProfile.clear()
        val speciesDetails =
                SpeciesDetailsMapper(context)
                        .parseSpeciesDetail(
                                Pair(speciesDetail, myLocationManager.stateLiveData.value)
                        )
        // The header stores the page index at parse time; setCurrentPageData rebuilds it with
        // whatever page index is current.
        speciesDetailsHeader =
                SpeciesDetailsItem.SpeciesInfoHeader(
                        speciesDetails.header.name,
                        speciesDetails.header.scientificName,
                        speciesDetails.header.referenceImageUrls,
                        speciesDetails.header.favourite,
                        currentPage
                )
        speciesDetailsRegulationsLocal.addAll(speciesDetails.regulations)
        speciesDetailsProfile.addAll(speciesDetails.profile)
        setCurrentPageData(animate = false)
    }

    /**
     * Does nothing when the location manager has no state. Otherwise it reruns the fetch and
     * renders at once; with webserviceRunning now true and an empty page, that render shows the
     * shimmer.
     */
    private fun retrySpeciesDetails() {
        val locationState = myLocationManager.stateLiveData.value
        locationState?.let { data ->
            fetchSpeciesDetails(data)
            setCurrentPageData(animate = true)
        }
    }

    /**
     * Builds the header, if one has been parsed, followed by one of: the page's items, a shimmer
     * while loading, the stored error card, or nothing. For example, on the profile page with an
     * empty profile list, no request running and a null error, only the header is published.
     */
    private fun setCurrentPageData(animate: Boolean) {
        val list = mutableListOf<SpeciesDetailsItem>()
        speciesDetailsHeader?.apply {
            list.add(
                    SpeciesDetailsItem.SpeciesInfoHeader(
                            name,
                            scientificName,
                            referenceImageUrls,
                            favourite,
                            currentPage
                    )
            )
        }
        if (hasDataInCurrentPage()) {
            list.addAll(getCurrentPageData())
        } else {
            if (webserviceRunning) {
                list.add(SpeciesDetailsItem.ShimmerLoader)
            } else {
                error?.apply { list.add(SpeciesDetailsItem.Error(this)) }
            }
        }
        speciesDetailsList.setValue(Pair(list, animate))
    }

    /**
     * Repeated selections of the current page are ignored, so the list is re-emitted only on a
     * real page change.
     */
    fun onPageChanged(index: Int) {
        if (currentPage != index) {
            currentPage = index
            currentPageIndex.setValue(index)
            setCurrentPageData(animate = true)
        }
    }

    // Opens the profile page when no local or nearby regulations apply
    private fun swipePage() {
        // Looks up the local regions again on the IO dispatcher before deciding which page to
        // show.
        CoroutineScope(Dispatchers.IO).launch {
            speciesLocalRegions = repository.findSpeciesName(id)
            withContext(Dispatchers.Main) {
                // For example, a location outside the local regions with no nearby region id
                // recorded opens the profile page; otherwise the regulations page is selected.
                if (!myLocationManager.isInRegion(speciesLocalRegions) && nearByRegion.length <= 0) {
                    currentPage = PAGE_PROFILE
                    currentPageIndex.setValue(PAGE_PROFILE)
                    setCurrentPageData(false)
                } else {
                    // This branch sets only the index and does not render; the next call to
                    // setCurrentPageData uses it.
                    currentPage = PAGE_REGULATIONS
                    currentPageIndex.setValue(PAGE_REGULATIONS)
                }
            }
        }
    }

    /**
     * Any active request is cancelled first, even when the requested value matches the header and
     * no new request is started. A failure makes reverseFavorite tell the UI to undo its toggle. A
     * success with a body updates the stored flag, and only favouriting, not unfavouriting, is
     * logged to analytics.
     */
    fun favoriteMarked(isFavorite: Boolean) {
        favoriteJob?.apply { if (isActive) cancel() }
        if (speciesDetailsHeader?.favourite == isFavorite) {
            return
        }
        favoriteJob =
                CoroutineScope(Dispatchers.IO).launch {
                    val api = repository.updateFlag(id, isFavorite)
                    withContext(Dispatchers.Main) {
                        if (api is ApiResult.NetworkError) {
                            showNetworkError()
                            reverseFavorite.setValue(true)
                        } else if (api is ApiResult.GenericError) {
                            showGenericError(api.code, api.error)
                            reverseFavorite.setValue(true)
                        } else {
                            val responseDataResult = (api as ApiResult.Success).value
                            responseDataResult.body()?.body?.let {
                                repository.updateValue(id, isFavorite)
                                if (isFavorite)
                                        AnalyticsLogger.getInstance(getApplication())
                                                .logFavorited(rawSpeciesDetail)
                            }
                        }
                    }
                }
    }

    fun getCurrentPageIndex(): MutableLiveData<Int> {
        return currentPageIndex
    }

    fun getDismissEvent(): SingleLiveEvent<Any> {
        return dismissEvent
    }

    fun getId(): String {
        return id
    }

    fun isNearByRegion(): MutableLiveData<Boolean> {
        return isNearByRegion
    }

    /**
     * Detaches both observers added with observeForever; observeSpeciesDetail(id) is called again
     * to get the LiveData to detach the database observer from.
     */
    override fun onCleared() {
        repository.observeSpeciesDetail(id).removeObserver(speciesDetailsObserver)
        myLocationManager.stateLiveData.removeObserver(locationStateObserver)
        super.onCleared()
    }

    /**
     * When opened from a match with a catch id, feedback is filed against that catch; otherwise it
     * is filed against the species id.
     */
    fun onFeedbackClicked() {
        openFeedback.setValue(
                if (singleMatchInfo?.catchId == null)
                        ModelFeedback(category = "SPECIES_DETAILS", speciesId = id)
                else ModelFeedback(category = "CATCH_RESULTS", catchId = singleMatchInfo?.catchId!!)
        )
    }

    fun onMoreClicked() {
        // The first flag tells whether the screen came from a match, and the second gives that
        // match's catch-and-release state, false when there is no match.
        showBottomActionSheet.setValue(Pair(singleMatchInfo != null, singleMatchInfo?.catchAndRelease ?: false))
    }

    /**
     * Does nothing without match info. It submits this match id as a one-element list for the
     * catch and shows a snackbar and logs an event on success. The loader is shown before the
     * launch and hidden on every outcome.
     */
    fun onReportIncorrect() {
        singleMatchInfo?.let { match ->
            isShowLoader().setValue(true)
            CoroutineScope(Dispatchers.IO).launch {
                val catchId = match.catchId
                val matchIds = listOf<String>(match.matchesId)
                val api = repository.submitMatches(catchId, matchIds)
                withContext(Dispatchers.Main) {
                    isShowLoader().setValue(false)
                    if (api is ApiResult.NetworkError) {
                        showNetworkError()
                    } else if (api is ApiResult.GenericError) {
                        showGenericError(api.code, api.error)
                    } else {
                        (api as ApiResult.Success).value.body()?.body?.let {
                            getSnackbarResId().setValue(R.string.results_reported_successfully)
                            AnalyticsLogger.getInstance(getApplication()).logEvent("report_incorrect");
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests the opposite of the match's current catch-and-release flag. Any non-error response
     * flips the local flag; the returned catch is stored and the toast shown only when the
     * response carries data.
     */
    fun onMarkReleaseClick() {
        singleMatchInfo?.let { matchInfo ->
            val catchRelease = !matchInfo.catchAndRelease;
            isShowLoader().setValue(true);
            CoroutineScope(Dispatchers.IO).launch {
                val catchId = matchInfo.catchId;
                val isRelease = BodyCatchRelease(catchRelease)
                val api = catchLogRepository.releaseCatch(catchId, isRelease)
                withContext(Dispatchers.Main) {
                    isShowLoader().setValue(false)
                    if (api is ApiResult.NetworkError) {
                        showNetworkError()
                    } else if (api is ApiResult.GenericError) {
                        showGenericError(api.code, api.error)
                    } else {
                        matchInfo.catchAndRelease = catchRelease
                        (api as ApiResult.Success).value.body()?.body?.data?.let {
                            catchLogRepository.updateCatch(it);
                            getToastResId().setValue(R.string.mark_release_success);
                        }
                    }
                }
            }
        }
    }

    /**
     * Requires a parsed detail; the match id is null when the screen was not opened from a match.
     */
    fun sendFeedback(feedback: String) {
        rawSpeciesDetail?.let { speciesDetail ->
            isShowLoader().setValue(true)
            CoroutineScope(Dispatchers.IO).launch {
                val matchId = singleMatchInfo?.matchesId
                val api = repository.sendFeedback(id, matchId, feedback, speciesDetail)
                withContext(Dispatchers.Main) {
                    isShowLoader().setValue(false)
                    if (api is ApiResult.NetworkError) {
                        showNetworkError()
                    } else if (api is ApiResult.GenericError) {
                        showGenericError(api.code, api.error)
                    } else {
                        (api as ApiResult.Success).value.body()?.body?.let {
                            getSnackbarResId().setValue(R.string.thank_you_for_feedback)
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the id before observing location, because fetches read it. As standard LiveData
     * behaviour, observeForever delivers the current value right away if one is set, so a fetch
     * can start inside this call.
     */
    fun setData(
            id: String,
            singleMatchInfo: ModelSingleMatchInfo?,
    ) {
        this.id = id
        this.singleMatchInfo = singleMatchInfo
        if (singleMatchInfo == null) {
            // The title depends only on whether the screen was opened from a match.
            title.setValue(context.getString(R.string.label_species))
        } else {
            title.setValue(context.getString(R.string.catch_results))
        }
        myLocationManager.stateLiveData.observeForever(locationStateObserver)
    }

    /**
     * Changes only the id; it neither registers observers nor starts a fetch.
     */
    fun setId(id: String) {
        this.id = id
    }

    fun getOpenFeedback(): SingleLiveEvent<ModelFeedback> = openFeedback

    fun getOpenLocationSettings(): SingleLiveEvent<Boolean> = openLocationSettings

    fun getShowBottomActionSheet(): SingleLiveEvent<Pair<Boolean, Boolean>> = showBottomActionSheet

    fun getTitle(): MutableLiveData<String> = title

    fun getLocationData(): MutableLiveData<LocationState> = locationData

    /**
     * The Boolean in each pair tells the UI whether to animate the update.
     */
    fun getSpeciesDetailsItems(): LiveData<Pair<List<SpeciesDetailsItem>, Boolean>> =
            speciesDetailsList
}
