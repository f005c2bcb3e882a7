/*
 * Holds the bait and lure list alongside the fishing method list.
 */
package com.galnenix.repository.remote.pojo

data class PojoCatchOptions(
    val baitsAndLures: List<PojoBaitLure>,
    val fishingMethods: List<PojoFishingMethod>
)
