/*
 * Mutable holder for a catch being edited, covering its identity, date, optional length, weight
 * and location, privacy, species, baits or lures and fishing method, so callers can update it in
 * place.
 */
package com.galnenix.repository.models

import com.galnenix.repository.models.measurement.ModelMeasurement
import com.galnenix.repository.remote.pojo.PojoBaitLure
import com.galnenix.repository.remote.pojo.PojoFishingMethod

/**
 * Being a data class of vars, its equals, hashCode and copy use whatever values the fields hold at
 * that moment.
 */
data class ModelEditCatch(

        var catchId: String,
        var catchType: String,
        var catchAndRelease: Boolean,
        var tagId: String,

        var date: Long,

        var length: ModelMeasurement?,
        var weight: ModelMeasurement?,

        var location: ModelLocation?,

        // private
        var notes: String,
        var isPrivateActivity: Boolean,

        // species
        var speciesId: String,
        var speciesName: String,

        // bait and lures used
        var baitAndLuresUsed: List<PojoBaitLure>?,

        // fishing methods used
        var fishingMethodUsed: PojoFishingMethod?
)
