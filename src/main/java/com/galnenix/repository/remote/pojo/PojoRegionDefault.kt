/*
 * Region record with default coordinates, where stateID alone is a var and can be reassigned.
 */
package com.galnenix.repository.remote.pojo

data class PojoRegionDefault(
    val id: String,
    val name: String,
    val type: String,
    val defaultLat: Double,
    val defaultLong: Double,
    var stateID: String
)
