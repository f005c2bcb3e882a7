/*
 * Groups species details into one header plus separate regulation and profile item lists.
 */
package com.galnenix.repository.models

data class ModelSpeciesDetailsParsed(
    val header: SpeciesDetailsItem.SpeciesInfoHeader,
    val regulations: List<SpeciesDetailsItem>,
    val profile: List<SpeciesDetailsItem>
)
