/*
 * Wraps a single mutable species identifier string in a data class.
 */
package com.galnenix.repository.remote.body

data class BodyMarkCatchSpecies(
    var speciesId: String
)
