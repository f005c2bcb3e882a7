/*
 * Wraps a PurchasesError as an Exception whose message joins its code description, message and
 * underlying message.
 */
package com.galnenix.utils

import com.revenuecat.purchases.PurchasesError

class PurchasesFailedException(error: PurchasesError) : Exception(
    "Error Code: ${error.code.description}. Error Message: ${error.message}. " +
            "Error Underlying Message: ${error.underlyingErrorMessage ?: ""}. "
)
