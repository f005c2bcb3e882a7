/*
 * Groups the editable fields of one catch record as mutable properties, where the nullable ones
 * may be left unset.
 */
package com.galnenix.repository.remote.body

data class BodyEditCatch(
    var catchAndRelease: Boolean,
    var tagId: String,

    // Optional measurements
    var length: Float?,
    var weight: Float?,

    var date: Long,

    // Optional catch location
    var fishLocLat: Double?,
    var fishLocLong: Double?,

    var notes: String,
    var isPrivateActivity: Boolean,
    var speciesId: String,
    var baitAndLuresUsed: List<String>?,
    var fishingMethodUsed: String?
)
