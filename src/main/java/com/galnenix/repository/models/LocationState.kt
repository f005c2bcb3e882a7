/*
 * Models the user's chosen location as one of four states: automatic, manual, map-picked or none.
 * Each state carries its own region and zone data. Shared getters switch on the concrete state, so
 * callers read display lines or a region and zone-ID pair without checking which kind they hold.
 */
package com.galnenix.repository.models

import app.ui.helpers.getCommaSeparatedZoneIds

sealed class LocationState {
    data class LocationAutomatic(
        val region: ModelRegion?,
        val zones: List<ModelRegion>?,
        val location: ModelLocation,
        val isFetching: Boolean = false,
    ) : LocationState()

    /**
     * Unlike the other two data states, the region is required and there is at most one zone, and
     * defaultLocation is never shown in locationInfoList.
     */
    data class LocationManual(
        val region: ModelRegion,
        val zone: ModelRegion?,
        val defaultLocation: ModelLocation,
    ) : LocationState()

    data class LocationManualMap(
        val region: ModelRegion?,
        val zones: List<ModelRegion>?,
        val location: ModelLocation,
        val isFetching: Boolean = false,
    ) : LocationState()

    object LocationNone : LocationState()

    /**
     * Compares against the first value of regionZonesPair. For LocationNone that value is null, so
     * passing null gives false and any non-null ID gives true.
     */
    fun isRegionChanged(regionId: String?): Boolean {
        return regionZonesPair.first?.id != regionId
    }

    /**
     * Builds a new list on each read. Lines come in a fixed order: coordinates in DMS form
     * (automatic and map states only), then the region's stateCountry and name, then each zone
     * name. For example, a manual state with a zone yields three entries, and LocationNone yields
     * an empty list.
     */
    val locationInfoList: List<String> get() = mutableListOf<String>().apply {
        when (val state = this@LocationState) {
            is LocationAutomatic -> {
                add(state.location.toDMSFormattedString())
                state.region?.let {
                    add(it.stateCountry)
                    add(it.name)
                }
                state.zones?.let {
                    addAll(it.map { zone -> zone.name })
                }
            }

            is LocationManual -> {
                add(state.region.stateCountry)
                add(state.region.name)
                state.zone?.let { add(it.name) }
            }

            is LocationManualMap -> {
                add(state.location.toDMSFormattedString())
                state.region?.let {
                    add(it.stateCountry)
                    add(it.name)
                }
                state.zones?.let {
                    addAll(it.map { zone -> zone.name })
                }
            }

            LocationNone -> {}
        }
    }

    /**
     * The second value is the string getCommaSeparatedZoneIds builds for zone lists, or the single
     * zone ID for manual states; it is null when zones are missing.
     */
    val regionZonesPair: Pair<ModelRegion?, String?> get() {
        return when (this) {
            is LocationAutomatic -> region to zones?.getCommaSeparatedZoneIds()
            is LocationManual -> region to zone?.id
            is LocationManualMap -> region to zones?.getCommaSeparatedZoneIds()
            LocationNone -> null to null
        }
    }
}
