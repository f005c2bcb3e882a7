/*
 * Immutable region record in which only stateID may be null.
 */
package com.galnenix.repository.remote.pojo

data class PojoRegion(
    val id: String,
    val name: String,
    val country: String,
    val state: String,
    val type: String,
    val stateID: String?
)
