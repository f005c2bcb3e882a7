// Stands in for the RevenueCat SDK's offerings and packages (com.revenuecat.purchases:purchases).
// Only the members the app calls.
package com.revenuecat.purchases

import com.revenuecat.purchases.models.StoreProduct

enum class PackageType { MONTHLY, TWO_MONTH, THREE_MONTH, SIX_MONTH, ANNUAL, CUSTOM }

class PresentedOfferingContext(val offeringIdentifier: String)

class Package(val packageType: PackageType, val product: StoreProduct, val offering: String) {
    val presentedOfferingContext get() = PresentedOfferingContext(offering)
}

class Offering(val availablePackages: List<Package>) {
    val annual get() = availablePackages.firstOrNull { it.packageType == PackageType.ANNUAL }
    val monthly get() = availablePackages.firstOrNull { it.packageType == PackageType.MONTHLY }
}

class Offerings(val all: Map<String, Offering>) {
    fun getOffering(identifier: String) = all[identifier]
}
