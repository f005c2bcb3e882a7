/*
 * Holds an article's text and image and content URLs.
 */
package com.galnenix.repository.models

data class ModelArticle(
    val title: String,
    val description: String,
    val imageUrl: String,
    val contentUrl: String,
)
