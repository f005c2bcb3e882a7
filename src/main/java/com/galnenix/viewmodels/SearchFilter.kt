/*
 * Holds a search type and query text, defaulting to all types and an empty query.
 */
package com.galnenix.viewmodels

data class SearchFilter(
    val type: SearchType = SearchType.ALL,
    val searchQuery: String = ""
)
