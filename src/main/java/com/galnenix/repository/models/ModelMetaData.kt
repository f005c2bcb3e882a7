/*
 * Promo code, first sign-in date and scan counts; the consumable and free counts are non-null.
 */
package com.galnenix.repository.models

data class ModelMetaData(
    val promoCode: String?,
    val consumableScans: Int,
    val freeScans: Int,
    val firstSigninDate: String?,
    val liveScanned: Int?,
    val importScanned: Int?
)
