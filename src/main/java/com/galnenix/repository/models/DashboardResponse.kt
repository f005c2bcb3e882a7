/*
 * Holds dashboard data whose promo details may be null.
 */
package com.galnenix.repository.models

data class DashboardResponse(
    val promoDetails: PromoDetails?
)
