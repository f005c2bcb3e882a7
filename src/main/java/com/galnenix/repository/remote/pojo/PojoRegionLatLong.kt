/*
 * Groups a region, its zones, a state and ID strings, where every field may be null.
 */
package com.galnenix.repository.remote.pojo

data class PojoRegionLatLong(
    val region: PojoRegion?,
    val zones: List<PojoRegion>?,
    val state: String?,
    val stateRegionZoneIds: List<String>?
)
