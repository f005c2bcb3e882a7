/*
 * Holds promo code details; every field is nullable and dates are kept as strings.
 */
package com.galnenix.repository.models

data class PromoDetails(
    val id: String?,
    val promoCode: String?,
    val promoStatus: String?,
    val duration: Int?,
    val startedDate: String?,
    val expiredDate: String?,
    val remainingDays: Int?,
    val discPercent: Int?
)
