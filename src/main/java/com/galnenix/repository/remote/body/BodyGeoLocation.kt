/*
 * Holds one read-only latitude and longitude pair as two doubles.
 */
package com.galnenix.repository.remote.body

data class BodyGeoLocation(val locLat: Double, val locLong: Double)
