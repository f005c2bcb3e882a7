package com.galnenix.viewmodels

/**
 * The water type the species search is limited to.
 */
enum class SearchType {
    ALL,
    SALTWATER,
    FRESHWATER
}
