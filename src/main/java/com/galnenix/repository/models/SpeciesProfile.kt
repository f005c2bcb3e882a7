/*
 * Holds a species' optional descriptive text and its remote bait and lure records; every field is
 * nullable.
 */
package com.galnenix.repository.models

import com.galnenix.repository.remote.pojo.PojoBaitLure

data class SpeciesProfile(
        val appearance: String?,
        val habitate: String?,
        val size: String?,
        val behavior: String?,
        val tips: String?,
        val baitsAndLures: List<PojoBaitLure>?
)
