/*
 * Groups a species' identity, reference images and favourite flag with optional regulation and
 * profile data.
 */
package com.galnenix.repository.models

data class SpeciesDetail(
    val id: String,
    val name: String,
    val scientificName: String,
    val referenceImgUrls: List<String>,
    val favourite: Boolean,
    val regulation: SpeciesRegulation?,
    val profile: SpeciesProfile?
)
