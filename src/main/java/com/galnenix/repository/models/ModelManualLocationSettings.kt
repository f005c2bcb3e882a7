/*
 * Four optional place levels, from country down to zone, for a manually set location.
 */
package com.galnenix.repository.models

data class ModelManualLocationSettings(
    val country: String?,
    val state: String?,
    val region: String?,
    val zone: String?
)
