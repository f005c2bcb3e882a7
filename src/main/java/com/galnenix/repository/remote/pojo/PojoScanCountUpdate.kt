/*
 * Data class wrapping a single non-null consumable count.
 */
package com.galnenix.repository.remote.pojo

data class PojoScanCountUpdate(
    val consumable: Int
)
