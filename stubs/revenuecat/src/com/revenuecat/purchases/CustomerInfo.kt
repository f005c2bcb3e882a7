// Stands in for the RevenueCat SDK's customer and entitlement data (com.revenuecat.purchases:purchases).
// Only the members the app calls.
package com.revenuecat.purchases

import java.util.Date

enum class Store { PLAY_STORE, PROMOTIONAL }

class EntitlementInfo(
    val identifier: String,
    val isActive: Boolean,
    val willRenew: Boolean,
    val store: Store,
    val productIdentifier: String,
    val expirationDate: Date? = null
)

class EntitlementInfos(val all: Map<String, EntitlementInfo>) {
    val active: Map<String, EntitlementInfo> get() = all.filterValues { it.isActive }
    operator fun get(identifier: String) = all[identifier]
}

class CustomerInfo(
    val entitlements: EntitlementInfos = EntitlementInfos(emptyMap()),
    val originalAppUserId: String = ""
) {
    /**
     * This stub builds the set from the product ids of active entitlements, while the SDK lists
     * the customer's active subscription products.
     */
    val activeSubscriptions: Set<String> get() = entitlements.active.values.map { it.productIdentifier }.toSet()
    fun getExpirationDateForProductId(productId: String) =
        entitlements.all.values.firstOrNull { it.productIdentifier == productId }?.expirationDate
}
