package com.galnenix.repository.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A species row of table EntitySpecies; regions, states, referenceImgUrls, regulations and profile hold JSON text.
 */
@Entity
data class EntitySpecies(
    @PrimaryKey val id: String,
    val name: String,
    val scientificName: String,
    val thumbImageUrl: String?,
    val referenceImgUrl: String?,
    val regions: String?,
    val states: String?,
    val favourite: Boolean,
    val referenceImgUrls: String?,
    val regulations: String?,
    val profile: String?,
    val isKosher: Boolean,
    val isPoisonous: Boolean,
    val isSaltWater: Boolean,
    val isFreshWater: Boolean,
) {
    override fun toString() = name
}
