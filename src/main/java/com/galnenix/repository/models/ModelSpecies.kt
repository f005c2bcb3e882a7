/*
 * Holds one species entry with its names, optional image URLs and a favourite flag.
 */
package com.galnenix.repository.models

data class ModelSpecies(
    val id: String,
    val name: String,
    val scientificName: String?,
    val thumbImageUrl: String?,
    val referenceImgUrl: String?,
    val favourite: Boolean
)
