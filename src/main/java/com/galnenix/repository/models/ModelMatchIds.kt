/*
 * Wraps a list of match id strings that can be replaced in place.
 */
package com.galnenix.repository.models

data class ModelMatchIds(
    var matchIds: List<String>
)
