// Stands in for the RevenueCat SDK's offerings and packages (com.revenuecat.purchases:purchases).
// Only the members the app calls, and readOfferings, which reads the catalogue the billing service's
// server would give from a data file.
package com.revenuecat.purchases

import com.revenuecat.purchases.models.CatalogueProduct
import com.revenuecat.purchases.models.StoreProduct
import java.io.File
import org.json.JSONObject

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

/**
 * The offerings of stubs/revenuecat/data/offerings.json (or the file named by -Drevenuecat.offerings): each offering
 * identifier with its packages, a package giving its type and its product's id, description, price in micros of its
 * currency, billing period (ISO 8601) and optional introductory price for the first period.
 */
internal fun readOfferings(): Offerings {
    val json = JSONObject(File(System.getProperty("revenuecat.offerings", "stubs/revenuecat/data/offerings.json")).readText())
    return Offerings(json.keys().asSequence().associateWith { id ->
        val packages = json.getJSONArray(id)
        Offering((0 until packages.length()).map { packages.getJSONObject(it) }.map {
            val product = CatalogueProduct(it.getString("product"), it.getString("description"), it.getLong("price"), it.getString("currency"),
                it.getString("period"), if (it.has("introPrice")) it.getLong("introPrice") else null)
            Package(PackageType.valueOf(it.getString("type")), product, id)
        })
    })
}
