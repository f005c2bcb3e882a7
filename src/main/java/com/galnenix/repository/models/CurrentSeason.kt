/*
 * Pairs a season with the restriction data that applies to it.
 */
package com.galnenix.repository.models

data class CurrentSeason (
    val seasonDTO: Season,
    val restrictions: SeasonRestriction
)
