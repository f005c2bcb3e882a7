// Stands in for the RevenueCat SDK's store product models (com.revenuecat.purchases:purchases). Only
// the members the app calls, and CatalogueProduct, a product of the stand-in's data file.
package com.revenuecat.purchases.models

import java.text.NumberFormat
import java.util.Currency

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

/** A product priced at [micros] of [currency] per [period], with [introMicros] for the first period when given. */
internal class CatalogueProduct(
    override val productId: String,
    override val description: String,
    micros: Long,
    currency: String,
    period: String,
    introMicros: Long?
) : GoogleStoreProduct {
    private val months = java.time.Period.parse(period).toTotalMonths()
    override val id get() = productId
    override val price = price(micros, currency)
    private val fullPrice = PricingPhase(Period(period), price)
    override val subscriptionOptions = SubscriptionOptions(
        freeTrial = null,
        introOffer = introMicros?.let { SubscriptionOption(null, PricingPhase(Period(period), price(it, currency)), fullPrice) },
        basePlan = SubscriptionOption(null, null, fullPrice)
    )

    override fun pricePerMonth() = if (months > 0) price(price.amountMicros / months, price.currencyCode) else null

    private fun price(micros: Long, currency: String) =
        Price(NumberFormat.getCurrencyInstance().apply { this.currency = Currency.getInstance(currency) }.format(micros / 1e6), micros, currency)
}
