// Stands in for the RevenueCat SDK's store product models (com.revenuecat.purchases:purchases). Only
// the members the app calls.
package com.revenuecat.purchases.models

class Price(val formatted: String, val amountMicros: Long, val currencyCode: String)

class Period(val iso8601: String)

class PricingPhase(val billingPeriod: Period, val price: Price)

class SubscriptionOption(val freePhase: PricingPhase?, val introPhase: PricingPhase?, val fullPricePhase: PricingPhase?)

class SubscriptionOptions(val freeTrial: SubscriptionOption?, val introOffer: SubscriptionOption?, val basePlan: SubscriptionOption?)

interface StoreProduct {
    val id: String
    val description: String
    val price: Price
    val subscriptionOptions: SubscriptionOptions?
    fun pricePerMonth(): Price?
}

interface GoogleStoreProduct : StoreProduct {
    val productId: String
}

val StoreProduct.googleProduct: GoogleStoreProduct? get() = this as? GoogleStoreProduct
