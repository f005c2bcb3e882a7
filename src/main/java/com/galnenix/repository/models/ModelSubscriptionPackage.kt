/*
 * Wraps a RevenueCat Package with display strings for price and billing; isBestSavings, the only
 * mutable field, defaults to false.
 */
package com.galnenix.repository.models

import com.revenuecat.purchases.Package

data class ModelSubscriptionPackage(
    val rawPackage: Package,
    val title: String,
    val pricePerMonth: String,
    val totalPrice: String,
    val billingCycle: String,
    val savingsPercent: Int?,
    val consumable: Boolean,
    val promo: Boolean,
    var isBestSavings: Boolean = false,
    val totalPriceOriginal: String?
)
