/*
 * Models each entry of a catch's details as one subclass of a sealed family: a fish header, basic
 * catch facts, edibility, basic and extra weather, tides, and a regulations link. Each constructor
 * passes a fixed integer code to the base, so code holding a CatchDetailsItem can branch on
 * viewType or switch exhaustively on the subclass.
 */
package com.galnenix.repository.models

/**
 * viewType is set only through subclass constructors, and sealing keeps subclasses inside this
 * package and module, so the set of codes stays the seven below.
 */
sealed class CatchDetailsItem(val viewType: Int) {

    data class CatchDetailsHeader(
        val fishName: String,
        val imageUrl: String,
        val length: Float?,
        val weight: Float?,
    ) : CatchDetailsItem(TYPE_CATCH_DETAILS_HEADER)

    data class CatchBasicInfo(
        val catchTime: String,
        val catchLocation: ModelLocation?,
        val catchAndRelease: Boolean?,
        val tagId: String?,
        val baitsAndLures: String?,
        val method: String?,
        val notes: String?,
    ) : CatchDetailsItem(TYPE_CATCH_BASIC_INFO)

    data class CatchEdibility(
        val edibility: Edibility,
    ) : CatchDetailsItem(TYPE_CATCH_EDIBILITY)

    data class WeatherDetailsBasic(
        val temperature: String,
        val skyClearity: String,
        val iconRes: Int,
        val detailsList: List<ModelWeatherSubdetail>,
    ) : CatchDetailsItem(TYPE_WEATHER_DETAILS_BASIC)

    /**
     * up may be null, so callers must handle a missing direction; highlightTime is a plain Long
     * whose unit this class does not fix.
     */
    data class TidesDetails(
        val waveHeight: String,
        val tidesData: List<ModelTideHeight>,
        val highlightTime: Long,
        val up: Boolean?,
    ) : CatchDetailsItem(TYPE_TIDES_DETAILS)

    data class WeatherDetailsMore(
        val detailsList: List<ModelWeatherSubdetail>,
    ) : CatchDetailsItem(TYPE_WEATHER_DETAILS_MORE)

    data class ViewRegulations(
        val speciesId: String,
        val speciesName: String,
    ) : CatchDetailsItem(TYPE_VIEW_REGULATIONS)

    /**
     * Codes run 0 to 6, one per subclass with no repeats; a new subclass needs its own unused
     * code, since rows sharing one could not be told apart by viewType.
     */
    companion object {
        const val TYPE_CATCH_DETAILS_HEADER = 0
        const val TYPE_CATCH_BASIC_INFO = 1
        const val TYPE_CATCH_EDIBILITY = 2
        const val TYPE_WEATHER_DETAILS_BASIC = 3
        const val TYPE_TIDES_DETAILS = 4
        const val TYPE_WEATHER_DETAILS_MORE = 5
        const val TYPE_VIEW_REGULATIONS = 6
    }
}
