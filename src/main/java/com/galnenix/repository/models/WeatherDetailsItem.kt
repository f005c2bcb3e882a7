/*
 * Models the rows of a weather details list as a closed set of four item kinds, each passing its
 * own integer constant to the base class as viewType. Code can branch on either the subclass or
 * viewType.
 */
package com.galnenix.repository.models

/**
 * viewType is fixed per subclass, so every item of one kind reports the same value.
 */
sealed class WeatherDetailsItem (val viewType: Int) {

    data class WeatherDetailsLocation (
        val location: String
    ) : WeatherDetailsItem(TYPE_WEATHER_DETAILS_LOCATION)

    data class WeatherDetailsBasic(
        val forecast: Boolean,
        val temperature: String,
        val minTemperature: String,
        val maxTemperature: String,
        val skyClearity: String,
        val iconRes: Int,
        val detailsList: MutableList<ModelWeatherSubdetail>
    ) : WeatherDetailsItem(TYPE_WEATHER_DETAILS_BASIC)

    data class TidesDetails(
        val forecast: Boolean,
        val waveHeight: String,
        val tidesData: MutableList<ModelTideHeight>,
        val lowExtremeTidesData: MutableList<ModelExtremeTide>,
        val highExtremeTidesData: MutableList<ModelExtremeTide>,
        val up: Boolean?
    ) : WeatherDetailsItem(TYPE_TIDES_DETAILS)

    data class WeatherDetailsMore(
        val detailsList: MutableList<ModelWeatherSubdetail>
    ) : WeatherDetailsItem(TYPE_WEATHER_DETAILS_MORE)

    /**
     * The four values, 0 to 3, are distinct; a new subclass needs an unused constant so its
     * viewType cannot collide with an existing kind.
     */
    companion object {
        const val TYPE_WEATHER_DETAILS_LOCATION = 0
        const val TYPE_WEATHER_DETAILS_BASIC = 1
        const val TYPE_TIDES_DETAILS = 2
        const val TYPE_WEATHER_DETAILS_MORE = 3
    }
}
