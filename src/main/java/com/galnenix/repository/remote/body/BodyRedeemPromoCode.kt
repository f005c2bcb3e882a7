/*
 * Holds a promo code string and a validateOnly flag, both read-only.
 */
package com.galnenix.repository.remote.body

data class BodyRedeemPromoCode(
    val promoCode: String,
    val validateOnly: Boolean
)
