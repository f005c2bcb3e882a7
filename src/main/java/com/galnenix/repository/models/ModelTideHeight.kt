/*
 * Holds one tide reading: a Long date paired with a Float height.
 */
package com.galnenix.repository.models

data class ModelTideHeight(
    val date: Long,
    val height: Float
) {

}
