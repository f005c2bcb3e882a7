package com.galnenix.viewmodels

/**
 * What the species search screen shows.
 */
enum class ViewState {
    LOADING,
    CONTENT,
    EMPTY_ALL,
    EMPTY_SALTWATER,
    EMPTY_FRESHWATER,
    ERROR_NO_REGION
}
