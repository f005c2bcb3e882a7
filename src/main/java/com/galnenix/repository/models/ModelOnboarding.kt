/*
 * Immutable holder for one onboarding page's Int settings and two flags, with equality, hashCode
 * and copy generated by the data class.
 */
package com.galnenix.repository.models

data class ModelOnboarding(
    val bgRes: Int,
    val deviceImgRes: Int,
    val hasOverlay: Boolean,
    val isPremium: Boolean,
    val titleStringRes: Int,
    val descriptionStringRes: Int,
    val textColorRes: Int,
    val indicatorBgColorRes: Int,
    val buttonTextRes: Int,
    val buttonTextColorRes: Int,
    val buttonBgColorRes: Int,
    val endPage: Boolean
)
