/*
 * Sealed row types, each passing a fixed view-type constant to the base; titles also hold a
 * mutable expanded flag that starts false.
 */
package com.galnenix.repository.models

sealed class LocationDetailsItem(val viewType: Int) {
  data class LocationDetailTitle(
      val title: String,
      val info: String,
      var expanded: Boolean = false
  ) : LocationDetailsItem(LOCATION_DETAIL_TITLE)

  data class LocationDetailValue(val value: String, val divider: Boolean) :
      LocationDetailsItem(LOCATION_DETAIL_VALUE)

  companion object {
    const val LOCATION_DETAIL_TITLE = 0
    const val LOCATION_DETAIL_VALUE = 1
  }
}
