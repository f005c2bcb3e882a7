/*
 * Immutable species record with names, nullable image URLs and region/state string lists, plus
 * five Boolean flags that are never null.
 */
package com.galnenix.repository.remote.pojo

data class PojoSpecies(
    val id: String,
    val name: String,
    val scientificName: String,
    val thumbImageUrl: String?,
    val referenceImgUrl: String?,
    val regions: List<String>?,
    val states: List<String>?,
    val favourite: Boolean,
    val kosher: Boolean,
    val poisonous: Boolean,
    val saltWater: Boolean,
    val freshWater: Boolean
)
