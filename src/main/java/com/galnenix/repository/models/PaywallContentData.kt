/*
 * Holds paywall titles and lists; every field may be null.
 */
package com.galnenix.repository.models

data class PaywallContentData(
    val featureTitle: String?,
    val reviewTitle:String?,
    val featureList: List<AppFeatureModel>?,
    val usersReviewList: List<AppFeatureModel>?)
