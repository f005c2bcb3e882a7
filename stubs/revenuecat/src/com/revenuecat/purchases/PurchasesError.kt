// Stands in for the RevenueCat SDK's error types (com.revenuecat.purchases:purchases). Only the
// members the app calls.
package com.revenuecat.purchases

enum class PurchasesErrorCode(val description: String) {
    StoreProblemError("There was a problem with the store.")
}

class PurchasesError(val code: PurchasesErrorCode, val underlyingErrorMessage: String? = null) {
    val message: String get() = code.description
}
