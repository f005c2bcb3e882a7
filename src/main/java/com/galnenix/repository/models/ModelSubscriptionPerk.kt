/*
 * Holds a perk with optional icon, text and colour ints for the free and premium sides, plus a
 * required background colour.
 */
package com.galnenix.repository.models

data class ModelSubscriptionPerk(
    val perk: String,
    val freeIcon: Int?,
    val freeText: String?,
    val freeTextColor: Int?,
    val premiumIcon: Int?,
    val premiumText: String?,
    val premiumTextColor: Int?,
    val bgColor: Int
)
