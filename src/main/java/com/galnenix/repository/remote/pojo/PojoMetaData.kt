/*
 * Immutable data class with equality over all fields, holding a promo code, two non-null scan
 * counts and several nullable ones.
 */
package com.galnenix.repository.remote.pojo

data class PojoMetaData(
    val promoCode: String?,
    val consumableScans: Int,
    val freeScans: Int,
    val firstSigninDate: String?,
    val liveScanned: Int?,
    val importScanned: Int?
)
