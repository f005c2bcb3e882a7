/*
 * Holds one season's catch limits and sizes as nullable text, so any of them may be absent.
 */
package com.galnenix.repository.models

data class SeasonRestriction(
    val aggregateLimit: String?,
    val bagLimit: String?,
    val gearRegulations: List<String>?,
    val maxSize: String?,
    val minSize: String?,
    val trophyLimit: String?,
    val trophySize: String?,
    val vesselLimit: String?
)
