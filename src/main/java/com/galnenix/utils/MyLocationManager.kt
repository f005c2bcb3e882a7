/*
 * Turns the user's position into a region and zones and publishes the result as LocationState
 * LiveData. The position comes either from fused-provider fixes or from a manually chosen map
 * point or region. Fixes from live updates and from the last known location both go to
 * handleLocation, which runs one cancellable getRegions lookup on IO and hands the result to
 * publishState on the main thread. publishState also saves finished automatic states to
 * LocationPreferences, and refreshState and init read them back. Process ON_STOP removes updates
 * and ON_START re-requests them when isTracking is set; region changes are reported to
 * RegionLogger against the previously published state.
 */
package com.galnenix.utils

import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.util.Log
import androidx.core.location.LocationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.galnenix.repository.local.LocationPreferences
import com.galnenix.repository.models.LocationState
import com.galnenix.repository.models.ModelLocation
import com.galnenix.repository.models.ModelRegion
import com.galnenix.repository.remote.ApiCallHelper
import com.galnenix.repository.remote.ApiClientProvider
import com.galnenix.repository.remote.ApiResult
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import app.ui.helpers.SingleLiveEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.RegionLogger
import app.mapper.RegionMapper
import java.util.concurrent.TimeUnit

/**
 * Singleton class to avail current location of the user.
 * To avail singleton instance, call [getInstance(Application)]
 */
class MyLocationManager private constructor (private val application: Application) {

    /**
     * Set by startTracking and cleared by the manual setters. It survives ON_STOP so that ON_START
     * can resume tracking.
     */
    private var isTracking = false
    /**
     * Whether locationCallback is registered. It keeps startTracking from registering twice and
     * stopLocationUpdates from removing a callback that was never added.
     */
    private var isRequestingUpdates = false

    private val fusedClient by lazy { LocationServices.getFusedLocationProviderClient(application) }

    private val repository by lazy { LocationPreferences.getInstance(application) }

    private val locationManager by lazy { application.getSystemService(Context.LOCATION_SERVICE) as LocationManager }

    private val resources by lazy { application.resources }

    /**
     * Only the first non-null location of each batch is looked up; break skips the rest.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            locationResult.locations.toString()
            for(location in locationResult.locations) {
                if (location != null) {
                    handleLocation(location)
                    break
                }
            }
        }
    }

    /**
     * MutableLiveData used to store the location state which observers can observe for
     * fetching current state.
     */
    private val locationState = MutableLiveData<LocationState>()

    /**
     * SingleLiveEvent that fires true when the location services are disabled and is consumed one time.
     */
    private val locationDisabled = SingleLiveEvent<Boolean>()

    /**
     * The single in-flight region lookup. Each new lookup, manual region choice or stop cancels it
     * first.
     */
    private var locationJob: Job? = null

    val stateLiveData: LiveData<LocationState>
        get() = locationState

    val locationDisabledLiveData: LiveData<Boolean>
        get() = locationDisabled

    /**
     * Reads the persisted state, which holds only finished automatic states, so it can differ from
     * stateLiveData during a fetch or after a manual choice.
     */
    val currentState: LocationState
        get() = repository.locationState

    /**
     * Matches by substring: true if pojoRegion contains the current region id, or contains any of
     * the comma-separated zone ids. For example, pojoRegion "R1,R7" with region id "R7" gives
     * true. A null pojoRegion or no published state gives false.
     */
    fun isInRegion(pojoRegion: String?):Boolean{
        val state = locationState.value ?: return false
        // The fallback only feeds the log, because both checks below require pojoRegion to be
        // non-null.
        val regionStr =  pojoRegion ?: "blank region"
        val regionId =  state.regionZonesPair.first?.id
        var isInRegion= false
        pojoRegion?.let{
            regionId?.let {
                isInRegion = regionStr.contains(it)
            }
        }

        //checking in list of ids
        val listOfIds: MutableList<String> = ArrayList()
        val nearByIds = state.regionZonesPair.second
        nearByIds?.let { listOfIds.addAll(it.split(",")) }
        Log.e("regions", regionStr)

        val sizeOfList = listOfIds.size
        val findAny= pojoRegion != null && containsAny(listOfIds,regionStr)
        Log.e("size", "$sizeOfList $listOfIds  ${isInRegion || findAny}")

        isInRegion = isInRegion || findAny

        return isInRegion
    }

    /**
     * With no published state yet, the region counts as changed, so the first region found gets
     * logged.
     */
    private fun isRegionChanged(zoneId : String?): Boolean {
        var isChanged = true
        locationState.value?.let {
            isChanged = it.isRegionChanged(zoneId)
        }
        return isChanged
    }
    /**
     * Returns true if str contains any item as a substring. It scans the whole list without
     * stopping early.
     */
    private fun containsAny(list: List<String>, str: String): Boolean {
        var result = false
        for (item in list) {
            if (str.contains(item)) {
                result = true
            }
        }
        return result
    }

    /**
     * Seeds the LiveData with the persisted state. MutableLiveData.value must be set on the main
     * thread, so the first getInstance call has to happen there.
     */
    init {
        registerLifecycleObserver()
        locationState.value = repository.locationState
    }

    /**
     * Registers the lifecycle observer to scope the active state of location updates
     */
    private fun registerLifecycleObserver() {
        // ProcessLifecycleOwner sends ON_START and ON_STOP for the app as a whole, not for each
        // activity.
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        lifecycle.addObserver(object : LifecycleObserver{
            // Removes updates but keeps isTracking, so returning to the foreground restarts them.
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onMoveToBackground() {
                //Stop updates if the app is going into background
                stopLocationUpdates()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onMoveToForeground() {
                //Start if app is returning to foreground
                if (isTracking) startTracking()
            }
        })
    }

    /**
     * When useMockLocation is set, fixed coordinates replace the fix before the lookup. The result
     * is handled on Main because publishState sets the LiveData value directly.
     */
    private fun handleLocation(location: Location) {
        if(useMockLocation) {
            location.latitude = 26.746702
            location.longitude = -82.18975
        }
        Log.e("Location", "${location.latitude}, ${location.longitude}")
        cancelLocationJob()
        // A fresh scope is created per call and is not tied to any lifecycle, so locationJob is
        // the only handle for cancelling it.
        locationJob = CoroutineScope(Dispatchers.IO).launch{
            val result = ApiCallHelper.safeApiCall(Dispatchers.IO) {
                Log.e("MyLocationManager", "Job starting")
                ApiClientProvider.apiClient.getRegions(location.latitude, location.longitude)
            }
            withContext(Dispatchers.Main) {
                when(result) {
                    is ApiResult.NetworkError -> {
                        Log.e("MyLocationManager", "Network Error")
                        updateAutomaticLocation(location)
                    }

                    is ApiResult.GenericError -> {
                        Log.e("MyLocationManager", "Generic Error")
                        updateAutomaticLocation(location)
                    }

                    is ApiResult.Success -> {
                        // With a null body nothing is published, so a fetching placeholder can
                        // stay in place until the next fix.
                        val body = result.value.body()?.body
                        if (body != null) {
                            val data = body.data
                            val region = data.region
                            // This comparison must run before publishState below, because it
                            // checks against the state that is about to be replaced.
                            if (data.region != null) {
                                this@MyLocationManager.trackRegionChange(data.region?.stateID,data.region?.id,
                                    data.zones?.joinToString(",") { it.id })
                            }
                            // A null or empty id list is stored as an empty list, which clears ids
                            // saved from an earlier lookup.
                            if ((data.stateRegionZoneIds?.isNotEmpty() == true)) {
                                repository.setStateRegionZoneIds(data.stateRegionZoneIds)
                            } else {
                                repository.setStateRegionZoneIds(emptyList())
                            }

                            // Published as automatic and non-fetching, so publishState also
                            // persists it.
                            publishState(
                                LocationState.LocationAutomatic(
                                    region?.let { RegionMapper.toRegion(it) },
                                    data.zones?.map { RegionMapper.toRegion(it) },
                                    ModelLocation(location.latitude, location.longitude), false))

                            Log.e("MyLocationManager", "Region: ${region?.name}")
                            // The state name is saved, or "" when it is missing.
                            val state = result.value.body()?.body?.data?.state ?: ""
                            repository.currentState = state
                        }
                    }
                }
            }
        }
    }

    /**
     * The fetching placeholder replaces the LiveData value at once. previousState is therefore
     * captured first so that the region comparison sees the real prior state. On error, the chosen
     * coordinates are published without a region.
     */
    private fun fetchManualLocation(location: ModelLocation) {
        val previousState = locationState.value
        publishState(
            LocationState.LocationManualMap(null, null, ModelLocation(0.0, 0.0), true))
        Log.e("Location", "${location.lat}, ${location.lng}")
        cancelLocationJob()
        locationJob = CoroutineScope(Dispatchers.IO).launch{
            val result = ApiCallHelper.safeApiCall(Dispatchers.IO) {
                Log.e("MyLocationManager", "Job starting")
                ApiClientProvider.apiClient.getRegions(location.lat, location.lng)
            }
            withContext(Dispatchers.Main) {
                when(result) {
                    is ApiResult.NetworkError -> {
                        Log.e("MyLocationManager", "Network Error")
                        publishState(
                            LocationState.LocationManualMap(null, null, ModelLocation(location.lat, location.lng), false))
                    }

                    is ApiResult.GenericError -> {
                        Log.e("MyLocationManager", "Generic Error")
                        publishState(
                            LocationState.LocationManualMap(null, null, ModelLocation(location.lat, location.lng), false))
                    }

                    is ApiResult.Success -> {
                        val body = result.value.body()?.body
                        if (body != null) {
                            val data = body.data
                            val region = data.region
                            Log.e("MyLocationManager", "Region: ${region?.name}")
                            // The zones count too: the logged region's species rules are fetched
                            // for its zones.
                            val zoneIds = data.zones?.joinToString(",") { it.id }
                            // Logs when there is no previous state, when the region id differs, or
                            // when the zone string differs. For example, region "R1" with zones
                            // "Z1" followed by "R1" with "Z1,Z2" is logged.
                            if(data.region != null && (previousState?.isRegionChanged(data.region?.id) != false
                                        || previousState?.regionZonesPair?.second != zoneIds)) {
                               this@MyLocationManager.logRegionChange(data.region?.stateID,data.region?.id, zoneIds)
                            }
                            if ((data.stateRegionZoneIds?.isNotEmpty() == true)) {
                                repository.setStateRegionZoneIds(data.stateRegionZoneIds)
                            } else {
                                repository.setStateRegionZoneIds(emptyList())
                            }
                            publishState(LocationState.LocationManualMap(
                                region?.let { RegionMapper.toRegion(it) },
                                data.zones?.map { RegionMapper.toRegion(it) },
                                ModelLocation(location.lat, location.lng), false))
                            val state = result.value.body()?.body?.data?.state ?: ""
                            repository.currentState = state
                        }
                    }
                }
            }
        }
    }

    /**
     * Only finished automatic states are persisted. Manual states and fetching placeholders live
     * only in the LiveData, so refreshState drops them.
     */
    private fun publishState(locState: LocationState) {
        locationState.value = locState
        if (locState is LocationState.LocationAutomatic && !locState.isFetching)
            repository.locationState = locState
    }

    /**
     * Returns early when a finished automatic state is already shown, so a failed lookup keeps the
     * earlier region. Over a placeholder or a manual state, it publishes the coordinates without a
     * region.
     */
    private fun updateAutomaticLocation(location: Location) {
        if (locationState.value is LocationState.LocationAutomatic
            && !(locationState.value as LocationState.LocationAutomatic).isFetching) return
        publishState(
            LocationState.LocationAutomatic(
                null, null, ModelLocation(location.latitude, location.longitude), false))
    }

    /**
     * A placeholder with 0,0 coordinates and isFetching true. publishState does not persist it.
     */
    private fun setFetchingState() {
        publishState(
            LocationState.LocationAutomatic(null, null, ModelLocation(0.0, 0.0), true))
    }

    /**
     * Replaces whatever is in memory, including a manual choice, with the last persisted automatic
     * state.
     */
    private fun refreshState() {
        locationState.value = repository.locationState
    }

    /**
     * Switches to a manually selected map location
     */
    fun setManualLocation(location: ModelLocation) {
        // Cleared before stopping so that the next ON_START does not restart tracking.
        isTracking = false
        stopLocationUpdates()
        fetchManualLocation(location)
    }

    /**
     * Switches to a manually selected region
     */
    fun setManualRegion(region: ModelRegion, zone: ModelRegion?, defaultLocation: ModelLocation) {
        // No lookup is made for a manual region. The pending job is cancelled here because
        // stopLocationUpdates returns early when no updates are registered, and a late automatic
        // result could otherwise overwrite this choice.
        isTracking = false
        stopLocationUpdates()
        cancelLocationJob()
        // Runs before publishState so that the change is measured against the old state. Zones are
        // passed as null.
        trackRegionChange(region.stateID,region.id,null)
        publishState(LocationState.LocationManual(region, zone, defaultLocation))
    }

    /**
     * Starts listening for changes in the region.
     */
    @Suppress("MissingPermission")
    fun startTracking() {
        // refreshState runs first, so a manual choice in memory gives way to the persisted
        // automatic state.
        refreshState()
        isTracking = true
        // isTracking stays true here, so the next ON_START tries again. The disabled event is
        // delivered once.
        if (!LocationManagerCompat.isLocationEnabled(locationManager)) {
            stopLocationUpdates()
            locationDisabled.value = true
            return
        }
        if (isRequestingUpdates) return
        // An existing persisted automatic state stays visible until a new fix arrives; otherwise a
        // fetching placeholder is shown.
        if (locationState.value !is LocationState.LocationAutomatic) setFetchingState()
        // Asks for the last known location so that a lookup can start before the first update
        // arrives.
        checkLocationAvailability()
        val request = LocationRequest().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            fastestInterval = TimeUnit.SECONDS.toMillis(10)
            interval = TimeUnit.SECONDS.toMillis(10)
            // Updates come at most every 10 seconds and only after moving at least 400 metres.
            smallestDisplacement= 400F
        }
        // A null Looper delivers callbacks on the calling thread's Looper, so this expects a
        // Looper thread such as main.
        fusedClient.requestLocationUpdates(request, locationCallback, null)
        isRequestingUpdates = true
    }

    /**
     * Logs the current region and zones unconditionally, unlike trackRegionChange, which logs only
     * on a change.
     */
    fun trackCurrentRegion() {
        val state= locationState.value
        if(state != null){
            val pair = state.regionZonesPair
            if(pair != null && pair.first != null){
                logRegionChange(pair.first?.stateID,pair.first?.id,pair.second)
            }
        }
    }

    private fun trackRegionChange(stateId: String?, regionId: String?, zones: String?) {
        if(isRegionChanged(regionId)) {
            logRegionChange(stateId,regionId,zones)
        }
    }

    /**
     * Logs the region with its state and zones.
     */
    private fun logRegionChange(stateId: String?, regionId: String?, zones: String?) {
       RegionLogger.instance.log(application,stateId,regionId,zones)
    }

    /**
     * Facilitates stopping the location updates
     */
    private fun stopLocationUpdates() {
        // Does nothing when no updates are registered, including leaving locationJob running.
        if (!isRequestingUpdates) return
        cancelLocationJob()
        fusedClient.removeLocationUpdates(locationCallback)
        isRequestingUpdates = false
    }

    private fun cancelLocationJob() {
        // Cancels only a job that is still active. The finished or cancelled reference stays in
        // locationJob until it is replaced.
        if(locationJob?.isActive == true) {
            locationJob?.cancel()
            Log.e("MyLocationManager", "Job cancelled")
        }
    }

    /**
     * Facilitates checking the location availability
     */
    private fun checkLocationAvailability() {
        // Only success is handled; a failed availability query starts no last-location lookup.
        fusedClient.locationAvailability.addOnSuccessListener(this::fetchLastLocation)
    }

    /**
     * Facilitates fetching the last known location
     */
    private fun fetchLastLocation(availability: LocationAvailability?) {
        // A null availability counts as unavailable.
        if (availability?.isLocationAvailable != true) return
        fusedClient.lastLocation.addOnSuccessListener(this::handleLastLocation)
    }

    private fun handleLastLocation(location: Location?) {
        // A null last location is ignored; live updates supply the fix instead.
        if (location == null) return
        handleLocation(location)
    }

    companion object {

        /**
         * Read only by handleLocation, where true replaces the coordinates of each fix.
         */
        private var useMockLocation: Boolean = false

        private var instance: MyLocationManager? = null

        /**
         * The first call creates the instance with the given application; later calls return it
         * and ignore their argument.
         */
        fun getInstance(application: Application): MyLocationManager {
            instance?.let { return@getInstance it }
            instance = MyLocationManager(application)
            return@getInstance instance as MyLocationManager
        }
    }
}
