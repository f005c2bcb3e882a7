/*
 * Carries one read-only integer count in the consumable field.
 */
package com.galnenix.repository.remote.body

data class BodyScanCountUpdate(
    val consumable: Int
)
