// Stands in for the RevenueCat billing SDK's entry point (com.revenuecat.purchases:purchases), which
// the app configures with a blank key and so cannot use here. No store is reachable: the customer has
// no entitlements and purchases and restores fail; the offerings are the catalogue of a data file
// (readOfferings). Answers come on the main thread. Only the members the app calls.
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback

enum class LogLevel { DEBUG }

class PurchasesConfiguration(val context: Context, val apiKey: String) {
    class Builder(private val context: Context, private val apiKey: String) {
        fun build() = PurchasesConfiguration(context, apiKey)
    }
}

class PurchaseParams(val activity: Activity, val pack: Package, val oldProductId: String?) {
    class Builder(private val activity: Activity, private val pack: Package) {
        private var oldProductId: String? = null
        fun oldProductId(id: String) = apply { oldProductId = id }
        fun build() = PurchaseParams(activity, pack, oldProductId)
    }
}

class Purchases private constructor(val configuration: PurchasesConfiguration) {
    /** Unpaid; nothing in the app sets it (a test may). */
    var customerInfo = CustomerInfo()
    val attributes = mutableMapOf<String, String?>()
    private val main = Handler(Looper.getMainLooper())

    internal fun post(answer: () -> Unit) {
        main.post(answer)
    }

    internal fun storeError() = PurchasesError(PurchasesErrorCode.StoreProblemError, "No store is available")

    fun restorePurchases(callback: ReceiveCustomerInfoCallback) = post { callback.onError(storeError()) }

    fun setAttributes(attributes: Map<String, String>) {
        this.attributes += attributes
    }

    fun setEmail(email: String?) {
        attributes["email"] = email
    }

    fun setDisplayName(name: String?) {
        attributes["displayName"] = name
    }

    fun setOnesignalID(id: String?) {
        attributes["onesignalId"] = id
    }

    fun setOnesignalUserID(id: String?) {
        attributes["onesignalUserId"] = id
    }

    fun collectDeviceIdentifiers() {}

    fun logOut() = attributes.clear()

    companion object {
        var logLevel = LogLevel.DEBUG
        lateinit var sharedInstance: Purchases
            private set

        fun configure(configuration: PurchasesConfiguration) = Purchases(configuration).also { sharedInstance = it }
    }
}

fun Purchases.getCustomerInfoWith(onError: (PurchasesError) -> Unit = {}, onSuccess: (CustomerInfo) -> Unit) =
    customerInfo.let { post { onSuccess(it) } }

fun Purchases.getOfferingsWith(onError: (PurchasesError) -> Unit = {}, onSuccess: (Offerings) -> Unit) =
    runCatching { readOfferings() }.let { read -> post { read.onSuccess(onSuccess).onFailure { onError(storeError()) } } }

fun Purchases.logInWith(appUserID: String, onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo, Boolean) -> Unit) =
    customerInfo.let { post { onSuccess(it, false) } }

fun Purchases.restorePurchasesWith(onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) =
    post { onError(storeError()) }

fun Purchases.purchaseWith(params: PurchaseParams, onError: (PurchasesError, Boolean) -> Unit, onSuccess: (Any?, CustomerInfo) -> Unit) =
    post { onError(storeError(), false) }
