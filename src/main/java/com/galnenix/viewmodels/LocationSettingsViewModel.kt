/*
 * Backs a location settings screen with an automatic tab (0), a manual map tab (1) and a manual
 * country, state, region and zone picker. Location states delivered through onInitialLocation and
 * onLocationStateObserved fill the automatic or manual map LiveData, and the tab methods switch
 * between them. Each picker click emits a one-shot bottom sheet event whose callback rebuilds the
 * manual settings from the values captured when the sheet opened. onManualSaveClick resolves those
 * names against the cached allCountries list and hands the result to myLocationManager.
 */
package com.galnenix.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ui.helpers.SingleLiveEvent
import app.ui.listeners.OnItemClickListener
import com.galnenix.R
import com.galnenix.repository.LocationRepository
import com.galnenix.repository.models.LIST_TYPE
import com.galnenix.repository.models.LocationState
import com.galnenix.repository.models.ModelBottomSheetList
import com.galnenix.repository.models.ModelLocation
import com.galnenix.repository.models.ModelManualLocationSettings
import com.galnenix.repository.models.ModelRegion
import com.galnenix.repository.remote.ApiResult
import com.galnenix.repository.remote.pojo.PojoCountry
import com.galnenix.repository.remote.pojo.PojoRegionDefault
import com.galnenix.repository.remote.pojo.PojoState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocationSettingsViewModel(application: Application) : BaseLocationViewModel(application) {
    /**
     * Holds the state shown on the automatic tab; null means none. onLocationStateObserved clears
     * both this and the manual map state before storing one, so that path leaves at most one of
     * them set.
     */
    private val _automaticSettings = MutableLiveData<LocationState?>()
    private val _manualMapSettings = MutableLiveData<LocationState?>()
    private val _manualSettings = MutableLiveData<ModelManualLocationSettings?>()
    private val _selectedTab = MutableLiveData<Int>()
    private val _bottomSheetEvent: SingleLiveEvent<ModelBottomSheetList> = SingleLiveEvent()
    /**
     * In-memory cache that every lookup helper scans by name. It stays empty until fetchRegions
     * fills it, so before then the pickers show empty lists and save lookups find nothing.
     */
    private val allCountries = ArrayList<PojoCountry>()
    private val repository: LocationRepository by lazy {
        LocationRepository.getInstance(application)
    }
    val automaticSettings: LiveData<LocationState?> get() = _automaticSettings
    val bottomSheetEvent: LiveData<ModelBottomSheetList> get() = _bottomSheetEvent
    val manualMapSettings: LiveData<LocationState?> get() = _manualMapSettings
    val manualSettings: LiveData<ModelManualLocationSettings?> get() = _manualSettings
    val selectedTab: LiveData<Int> get() = _selectedTab

    /**
     * Setting null explicitly gives observers an initial value, which an unset LiveData never
     * delivers. setValue must run on the main thread, so this constructor must too.
     */
    init {
        clearAllSettings()
        registerForLocationEvents()
    }

    /**
     * Only if no automatic state is held are both states cleared; an existing automatic state is
     * kept and shown again. The manual picker settings are untouched.
     */
    private fun automaticSelected() {
        if (_automaticSettings.value == null) {
            clearAllSettings()
        }
        _selectedTab.value = 0
        myLocationManager.startTracking()
    }

    private fun clearAllSettings() {
        clearAutomaticSettings()
        clearManualMapSettings()
    }

    private fun clearAutomaticSettings() {
        _automaticSettings.value = null
    }

    private fun clearManualMapSettings() {
        _manualMapSettings.value = null
    }

    /**
     * Stores a model with all four fields null rather than null itself. A following save therefore
     * stops at the missing country and shows select_country_first.
     */
    private fun clearManualSettings() {
        _manualSettings.value = ModelManualLocationSettings(null, null, null, null)
    }

    /**
     * Loads the repository's cached countries synchronously, then fetches fresh ones on the IO
     * dispatcher. The result is handled on Main, so allCountries is only changed on the main
     * thread once the coroutine starts.
     */
    private fun fetchRegions() {
        allCountries.clear()
        allCountries.addAll(repository.updateCountries())
        CoroutineScope(Dispatchers.IO).launch {
            val result = repository.fetchCountries()
            withContext(Dispatchers.Main) {
                when (result) {
                    is ApiResult.GenericError -> showGenericError(result.code, result.error)
                    ApiResult.NetworkError -> showNetworkError()
                    is ApiResult.Success -> {
                        // If either body is null, the cached list from the first load stays in
                        // place.
                        result.value.body()?.body?.let { responseBody ->
                            allCountries.clear()
                            allCountries.addAll(repository.updateCountries(responseBody.data))
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps allCountries order; duplicate names stay in the list.
     */
    private fun getCountriesList(): ArrayList<String> {
        val c: ArrayList<String> = ArrayList()
        allCountries.forEach { country ->
            c.add(country.name)
        }
        return c
    }

    private fun getRegionByCountryStateRegion(
        country: String,
        state: String,
        region: String
    ): PojoRegionDefault? {
        // Returns the first match by name, so with duplicate region names the earlier entry wins;
        // null if the country, state or region is unknown.
        return getRegionsByCountryState(country, state).firstOrNull { it.name == region }
    }

    private fun getRegionsByCountryState(
        country: String,
        state: String
    ): List<PojoRegionDefault> {
        // An unknown country or state yields an empty list instead of null.
        return getStatesByCountry(country).firstOrNull { it.name == state }?.regions ?: emptyList()
    }

    private fun getStatesByCountry(country: String): List<PojoState> {
        return allCountries.firstOrNull { it.name == country }?.states ?: emptyList()
    }

    private fun getZoneByCountryStateZone(
        country: String,
        state: String,
        zone: String
    ): PojoRegionDefault? {
        return getZonesByCountryState(country, state).firstOrNull { it.name == zone }
    }

    private fun getZonesByCountryState(
        country: String,
        state: String
    ): List<PojoRegionDefault> {
        // Zones hang off the state, not the region, so the zone list does not depend on which
        // region was chosen.
        return getStatesByCountry(country).firstOrNull { it.name == state }?.zones ?: emptyList()
    }

    fun automaticTabSelected() {
        _selectedTab.value = 0
    }

    /**
     * Moves to the manual map tab only when no automatic state is held.
     */
    fun locationPermissionDenied() {
        if (_automaticSettings.value == null) {
            manualMapSelected()
        }
    }

    fun locationPermissionGranted() {
        automaticSelected()
    }

    /**
     * With no manual map state held, clearing also drops any automatic state; the tab switches
     * either way.
     */
    fun manualMapSelected() {
        if (_manualMapSettings.value == null) {
            clearAllSettings()
        }
        _selectedTab.value = 1
    }

    fun onCountryClicked() {
        _bottomSheetEvent.value = ModelBottomSheetList(
            LIST_TYPE.COUNTRIES, getCountriesList(),
            object : OnItemClickListener<String> {
                override fun onItemClick(position: Int, t: String) {
                    // Choosing a country resets state, region and zone to null, so lower choices
                    // can't outlive a changed parent.
                    _manualSettings.value = ModelManualLocationSettings(t, null, null, null)
                }
            }
        )
    }

    /**
     * Stores without clearing first, relying on both states being null from init.
     */
    override fun onInitialLocation(state: LocationState) {
        if (state is LocationState.LocationAutomatic) {
            _selectedTab.value = 0
            _automaticSettings.value = state
        } else if (state is LocationState.LocationManualMap) {
            _selectedTab.value = 1
            _manualMapSettings.value = state
        } else {
            // Any other state falls back to the automatic tab without storing anything.
            _selectedTab.value = 0
        }
    }

    /**
     * States of any other kind are ignored, leaving both stored states as they were.
     */
    override fun onLocationStateObserved(locationState: LocationState) {
        if (locationState is LocationState.LocationAutomatic) {
            clearAllSettings()
            _automaticSettings.value = locationState
        } else if (locationState is LocationState.LocationManualMap) {
            clearAllSettings()
            _manualMapSettings.value = locationState
        }
    }

    fun onManualClearClick() {
        clearManualSettings()
    }

    /**
     * Chooses a branch from the manual selections. Example: country A, state B, region R, zone
     * null takes the final branch and saves R alone with R's default coordinates. The same values
     * with zone Z take the zone branch, which needs both R and Z to be found.
     */
    fun onManualSaveClick() {
        val country = _manualSettings.value?.country
        val state = _manualSettings.value?.state
        val region = _manualSettings.value?.region
        val zone = _manualSettings.value?.zone
        if (country == null) {
            snackbarResId.value = R.string.select_country_first
        } else if (state == null) {
            snackbarResId.value = R.string.select_state_first
        } else if (region == null) {
            snackbarResId.value = R.string.select_region_first
        } else if (zone != null) {
            // Both displayed states are cleared before the lookups, so a failed lookup still
            // leaves them cleared.
            clearAutomaticSettings()
            clearManualMapSettings()
            val selectedRegion = getRegionByCountryStateRegion(country, state, region)
            if (selectedRegion != null) {
                val selectedZone = getZoneByCountryStateZone(country, state, zone)
                // If the region or zone lookup misses, nothing is saved and no toast or navigation
                // follows.
                if (selectedZone != null) {
                    // Both ModelRegion entries take selectedRegion.stateID, while the default
                    // location comes from the zone's coordinates.
                    myLocationManager.setManualRegion(
                        region = ModelRegion(
                            selectedRegion.id,
                            selectedRegion.name,
                            country,
                            state,
                            selectedRegion.type,
                            selectedRegion.stateID
                        ),
                        zone = ModelRegion(
                            selectedZone.id,
                            selectedZone.name,
                            country,
                            state,
                            selectedZone.type,
                            selectedRegion.stateID
                        ),
                        defaultLocation = ModelLocation(
                            selectedZone.defaultLat,
                            selectedZone.defaultLong
                        )
                    )
                    toastResId.value = R.string.region_zone_setup_success
                    goBack()
                }
            }
        } else {
            // Region-only save: zone is passed as null and the region's own default coordinates
            // are used.
            clearAutomaticSettings()
            clearManualMapSettings()
            val selectedRegion = getRegionByCountryStateRegion(country, state, region)
            // An unknown region ends here with no message.
            selectedRegion?.let {
                myLocationManager.setManualRegion(
                    region = ModelRegion(
                        selectedRegion.id,
                        selectedRegion.name,
                        country,
                        state,
                        selectedRegion.type,
                        selectedRegion.stateID
                    ),
                    zone = null,
                    defaultLocation = ModelLocation(
                        selectedRegion.defaultLat,
                        selectedRegion.defaultLong
                    )
                )
                toastResId.value = R.string.region_setup_success
                goBack()
            }
        }
    }

    fun onRegionClicked() {
        val country = _manualSettings.value?.country
        val state = _manualSettings.value?.state
        if (country == null) {
            snackbarResId.value = R.string.select_country_first
        } else if (state == null) {
            snackbarResId.value = R.string.select_state_first
        } else {
            // Region names are taken in the state's stored order.
            val parsableRegions: ArrayList<String> = ArrayList()
            getRegionsByCountryState(country, state).forEach { r ->
                parsableRegions.add(r.name)
            }
            _bottomSheetEvent.value = ModelBottomSheetList(
                LIST_TYPE.REGIONS, parsableRegions,
                object : OnItemClickListener<String> {
                    override fun onItemClick(position: Int, t: String) {
                        // Uses the country and state captured when the sheet opened, and resets
                        // zone to null.
                        _manualSettings.value =
                            ModelManualLocationSettings(country, state, t, null)
                    }
                }
            )
        }
    }

    fun onStateClicked() {
        val country = _manualSettings.value?.country
        if (country == null) {
            snackbarResId.value = R.string.select_country_first
        } else {
            val parsableStates: ArrayList<String> = ArrayList()
            getStatesByCountry(country).forEach { s ->
                parsableStates.add(s.name)
            }
            _bottomSheetEvent.value = ModelBottomSheetList(
                LIST_TYPE.STATES, parsableStates,
                object : OnItemClickListener<String> {
                    override fun onItemClick(position: Int, t: String) {
                        // Picking a state keeps the captured country and resets region and zone.
                        _manualSettings.value =
                            ModelManualLocationSettings(country, t, null, null)
                    }
                }
            )
        }
    }

    /**
     * Demands a region even though the zone list depends only on country and state.
     */
    fun onZoneClicked() {
        val country = _manualSettings.value?.country
        val state = _manualSettings.value?.state
        val region = _manualSettings.value?.region
        if (country == null) {
            snackbarResId.value = R.string.select_country_first
        } else if (state == null) {
            snackbarResId.value = R.string.select_state_first
        } else if (region == null) {
            snackbarResId.value = R.string.select_region_first
        } else {
            val parsableZones: ArrayList<String> = ArrayList()
            getZonesByCountryState(country, state).forEach { z ->
                parsableZones.add(z.name)
            }
            _bottomSheetEvent.value = ModelBottomSheetList(
                LIST_TYPE.ZONES, parsableZones,
                object : OnItemClickListener<String> {
                    override fun onItemClick(position: Int, t: String) {
                        // Keeps all three captured parents and sets only the zone.
                        _manualSettings.value =
                            ModelManualLocationSettings(country, state, region, t)
                    }
                }
            )
        }
    }

    /**
     * Clears both displayed states before handing the map location to myLocationManager.
     */
    fun setManualMapLocation(location: ModelLocation) {
        clearAllSettings()
        myLocationManager.setManualLocation(location)
    }
}
