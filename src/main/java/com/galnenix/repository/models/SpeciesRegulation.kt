/*
 * Carries one species' regulation data for a region and derives a RestrictionType from it,
 * recomputed on each read.
 */
package com.galnenix.repository.models

data class SpeciesRegulation(
        val id: String?,
        val currentSeason: CurrentSeason?,
        val isProhibited: Boolean,
        val measurement: String?,
        val edibility: Edibility,
        val record: String?,
        val addInfo: String?,
        val addInfo2: String?,
        val addInfoHtml: String?,
        val addInfo2Html: String?,
        val regionDetails: ModelRegion?,
        val seasons: List<Season>?,
        val limit: String?,
        val hideSeason: Boolean
        ) {
    val regulationType: RestrictionType get() {
        return when {
            // A null id is checked first, so an entry without an id counts as UNREGULATED even
            // when isProhibited is true.
            id == null -> RestrictionType.UNREGULATED
            isProhibited -> RestrictionType.PROHIBITED
            else -> RestrictionType.REGULATED
        }
    }
}
