/*
 * Holds one feature entry: an image by URL or resource, name, description and optional rating.
 */
package com.galnenix.repository.models

data class AppFeatureModel(
    val imageUrl: String? = null,
    val imageResource: Int?,
    val name: String?,
    val description: String?,
    val rating: Float? = null,
)
