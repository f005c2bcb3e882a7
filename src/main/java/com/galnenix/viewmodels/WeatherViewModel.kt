/*
 * Turns location states from the base class into weather requests and exposes the results to the
 * UI as LiveData. onLocationStateObserved picks a location for each state and calls
 * fetchWeatherInfo. That method clears old data, marks loading, cancels any earlier request and
 * runs the API call on the IO dispatcher. On the main thread the outcome becomes either an error
 * model or a list handed to updateWeatherInfo. weatherInfo and days are filled index for index, so
 * onDaySelected can read both with one position.
 */
package com.galnenix.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.mapper.WeatherDayMapper
import app.mapper.WeatherDetailsMapper
import com.galnenix.R
import com.galnenix.repository.models.LocationState
import com.galnenix.repository.models.ModelLocation
import com.galnenix.repository.models.ModelWeatherDay
import com.galnenix.repository.models.ModelWeatherError
import com.galnenix.repository.remote.ApiCallHelper
import com.galnenix.repository.remote.ApiClientProvider
import com.galnenix.repository.remote.ApiResult
import com.galnenix.repository.remote.pojo.WeatherDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WeatherViewModel(application: Application) : BaseLocationViewModel(application) {
    // All weather info from the last successful api call
    private val weatherInfo = ArrayList<WeatherDetails>()
    // Mapped weather info from the last successful api call
    private val days = ArrayList<ModelWeatherDay>()
    // Request for the most recent location; an older one is cancelled when a new one starts
    private var fetchJob: Job? = null



    // Weather info that can be observed
    val weatherDays: MutableLiveData<Pair<List<ModelWeatherDay>, Int /* Selected day index */>?> = MutableLiveData()
    /**
     * Holds whatever toWeatherDetailsItems returns for the selected day, and is null while no
     * weather is loaded.
     */
    val weatherToDisplay: MutableLiveData<Any?> = MutableLiveData()
    val locationName: MutableLiveData<String> = MutableLiveData()

    val loading: MutableLiveData<Boolean> = MutableLiveData(false)
    val error: MutableLiveData<ModelWeatherError?> = MutableLiveData()
    val automaticSettings: MutableLiveData<LocationState> = MutableLiveData()
    val manualMapSettings: MutableLiveData<LocationState> = MutableLiveData()

    /**
     * Leaves days untouched, because only updateWeatherInfo rebuilds it; the location name becomes
     * blank rather than null.
     */
    private fun clearWeatherInfo() {
        weatherInfo.clear()
        weatherDays.value = null
        weatherToDisplay.value = null
        locationName.value = ""
    }

    /**
     * Sets LiveData values directly, so it must run on the main thread.
     */
    private fun fetchWeatherInfo(location: ModelLocation) {
        clearWeatherInfo()
        loading.value = true
        error.value = null

        // Cancels the earlier request so that a slower response for a previous location is less
        // likely to overwrite this one.
        fetchJob?.cancel()
        fetchJob = CoroutineScope(Dispatchers.IO).launch {
            val result = ApiCallHelper.safeApiCall(Dispatchers.IO) {
                ApiClientProvider.apiClient.getWeatherInfo(location.lat, location.lng)
            }

            // Switches back to the main thread, because LiveData.value may only be set there.
            withContext(Dispatchers.Main) {
                loading.value = false

                when (result) {
                    is ApiResult.Success -> {
                        // Any link in this chain may be null; a null list and an empty list both
                        // lead to the none-returned error below.
                        val weatherDetails = result.value.body()?.body?.data as List<WeatherDetails>?
                        if (!weatherDetails.isNullOrEmpty()) {
                            error.value = null
                            updateWeatherInfo(weatherDetails)
                        } else {
                            error.value = ModelWeatherError(
                                R.drawable.ic_error,
                                resources.getString(R.string.error),
                                resources.getString(R.string.error_msg_weather_none_returned),
                                1
                            )
                        }
                    }
                    is ApiResult.NetworkError -> {
                        error.value = ModelWeatherError(
                            R.drawable.ic_error,
                            resources.getString(R.string.error_msg_network_title),
                            resources.getString(R.string.error_msg_network_body),
                            0
                        )
                    }

                    is ApiResult.GenericError -> {
                        error.value = ModelWeatherError(
                            R.drawable.ic_error,
                            resources.getString(R.string.error_msg_generic_title),
                            resources.getString(R.string.error_msg_generic_body),
                            0
                        )
                    }
                }
            }
        }
    }

    /**
     * Rebuilds both lists so that days[i] is always mapped from weatherInfo[i]. For example, three
     * details give three days and select day 0, while an empty list clears everything instead.
     */
    internal fun updateWeatherInfo(weatherDetails: List<WeatherDetails>) {
        weatherInfo.clear()
        weatherInfo.addAll(weatherDetails)

        days.clear()
        weatherDetails.forEach { details ->
            days.add(weatherDayMapper.toWeatherDay(details))
        }
        if (weatherInfo.isNotEmpty()) {
            onDaySelected(0)
        } else {
            clearWeatherInfo()
        }
    }

    /**
     * Position must lie between 0 and weatherInfo.size - 1, otherwise indexing throws. The Pair
     * carries the days list itself, which the next update clears and refills.
     */
    fun onDaySelected(position: Int) {
        weatherDays.value = Pair(days, position)
        weatherToDisplay.value = weatherDetailsMapper.toWeatherDetailsItems(weatherInfo[position])
        // A missing location name is shown as blank.
        locationName.value = weatherInfo[position].location ?: ""
    }

    override fun onInitialLocation(settings: LocationState) {
        // nothing here
    }

    /**
     * Only the automatic and manual-map states are stored in their settings LiveData; the manual
     * state fetches its default location without storing anything.
     */
    override fun onLocationStateObserved(locationState: LocationState) {
        when (locationState) {
            is LocationState.LocationAutomatic -> {
                automaticSettings.value = locationState
                fetchWeatherInfo(locationState.location)
            }

            is LocationState.LocationManualMap -> {
                manualMapSettings.value = locationState
                fetchWeatherInfo(locationState.location)
            }

            is LocationState.LocationManual -> {
                // Use default location
                fetchWeatherInfo(locationState.defaultLocation)
            }

            else -> {
                // Unknown states clear the previous results so no stale weather is shown next to
                // the location error. A request still running for an earlier state is cancelled.
                fetchJob?.cancel()
                // Loading is reset here because the cancelled job may never reach its own loading
                // = false.
                loading.value = false
                clearWeatherInfo()
                error.value = ModelWeatherError(
                    R.drawable.ic_error,
                    resources.getString(R.string.error_cannot_determine_location_msg_title),
                    resources.getString(R.string.error_cannot_determine_location_msg_body),
                    1
                )
            }
        }
    }

    /**
     * Repeats the fetch for the current location state, and does nothing if no state has been
     * observed yet.
     */
    fun refreshWeatherInfo() {
        val currentLocationState = myLocationManager.stateLiveData.value ?: return
        onLocationStateObserved(currentLocationState)
    }

    /**
     * Lazy, so the mapper is created only when the first result is mapped.
     */
    private val weatherDayMapper: WeatherDayMapper by lazy {
        WeatherDayMapper(application)
    }

    private val weatherDetailsMapper: WeatherDetailsMapper by lazy {
        WeatherDetailsMapper(application)
    }

    /**
     * Placed after all property declarations, so every LiveData field is initialised before
     * location events are registered.
     */
    init {
        registerForLocationEvents()
    }
}
