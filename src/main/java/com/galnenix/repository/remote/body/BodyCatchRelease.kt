/*
 * Carries one mutable boolean flag inside a data class.
 */
package com.galnenix.repository.remote.body

data class BodyCatchRelease(
    var catchAndRelease: Boolean
)
