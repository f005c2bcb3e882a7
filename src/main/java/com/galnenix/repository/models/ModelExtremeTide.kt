/*
 * Pairs a tide's date with its height, both kept as strings.
 */
package com.galnenix.repository.models

data class ModelExtremeTide(
    val date: String,
    val height: String,
)
