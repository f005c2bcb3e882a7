package com.galnenix.repository.remote.pojo

/**
 * One candidate match; marked sits outside the constructor, so data-class equals, hashCode and
 * copy ignore it.
 */
data class PojoMatch(
    val legacyId: Int,
    val speciesId: String,
    val matchesId: String,
    val name: String,
    val scientificName: String,
    val percentageMatched: Float,
    val thumbnailUrl: String?
) {
    var marked: Boolean = false

    fun mark() {
        marked = true
    }

    fun unmark() {
        marked = false
    }
}
