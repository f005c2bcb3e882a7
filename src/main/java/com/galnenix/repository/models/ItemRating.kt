/*
 * Rating row for species details with an empty second base argument; its color bands match
 * Edibility's: at most 2.0, under 4.0, otherwise.
 */
package com.galnenix.repository.models

import androidx.annotation.ColorRes
import com.galnenix.R

class ItemRating(
    title: String,
    val rating: Float,
    val poisonous: Boolean,
    val kosher: Boolean,
) : SpeciesDetailItem(title, "") {

  @ColorRes
  fun getRatingColorRes(): Int {
    return when {
      rating <= 2.0F -> R.color.residencyErrorBackground
      rating < 4.0F -> R.color.infoSubTextColor
      else -> R.color.ratingBarBackgroundColor
    }
  }
}
