/*
 * Keeps a RevenueCat Package alongside display strings and Int trial and discount values, stored
 * as given.
 */
package com.galnenix.repository.models

import com.revenuecat.purchases.Package

data class ModelPromoPackage(
    val rawPackage: Package,
    val trialPeriod:Int,
    val originalPrice:String, 
    val discountedPrice:String, 
    val pricePerDay:String,
    val discountPercent:Int
)
