package com.galnenix.utils

/**
 * Exception thrown when a purchase restoration fails
 */
class PurchaseRestoreException(message: String) : Exception(message)
