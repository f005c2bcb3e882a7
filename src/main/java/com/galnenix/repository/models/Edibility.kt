/*
 * Holds an edibility score with poisonous and kosher flags. Maps the score to a text label and a
 * color resource, and writes itself to a Parcel as one float and two ints.
 */
package com.galnenix.repository.models

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import com.galnenix.R

data class Edibility(
    val edibility: Float,
    val poisonous: Boolean,
    val kosher: Boolean
) : Parcelable {
  fun getDisplayString(resources: Resources): String {
    // Checks run top down, so the first bound above the score wins; e.g. 2.5 fails the 0.5 and 2
    // checks and gets the edible label.
    return when {
      edibility < 0.5 -> resources.getString(R.string.edibility_inedible)
      edibility < 2 -> resources.getString(R.string.edibility_not_recommended)
      edibility < 3 -> resources.getString(R.string.edibility_edible)
      edibility < 4 -> resources.getString(R.string.edibility_good)
      edibility < 5 -> resources.getString(R.string.edibility_great)
      else -> resources.getString(R.string.edibility_excellent)
    }
  }

  @get:ColorRes
  val ratingColorRes: Int get() {
    // Uses different bands from the labels: 2.0 gets the lowest color here but the edible label
    // above.
    return when {
      edibility <= 2.0F -> R.color.residencyErrorBackground
      edibility < 4.0F -> R.color.infoSubTextColor
      else -> R.color.ratingBarBackgroundColor
    }
  }

  companion object CREATOR : Parcelable.Creator<Edibility> {
    override fun createFromParcel(parcel: Parcel): Edibility {
      // Reads fields in the order writeToParcel writes them; any nonzero int reads as true.
      return Edibility(parcel.readFloat(), parcel.readInt() != 0, parcel.readInt() != 0)
    }

    override fun newArray(size: Int): Array<Edibility?> {
      return arrayOfNulls(size)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeFloat(edibility)
    dest.writeInt(if (poisonous) 1 else 0)
    dest.writeInt(if (kosher) 1 else 0)
  }
}
