/*
 * Binds an edibility row: a display name, a rating bar value, and a rating-background tint taken
 * from the model's colour resource. It shows at most one badge. Poisonous is checked before
 * kosher, so an item flagged both shows only the red poisonous badge, and an item with neither
 * flag hides the badge.
 */
package app.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.helpers.getColorFromRes
import app.ui.helpers.getColorStateListFromRes
import com.galnenix.R
import com.galnenix.repository.models.SpeciesDetailsItem

class EdibilityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val nameText = itemView.findViewById<TextView>(R.id.value)
    private val badgeText = itemView.findViewById<TextView>(R.id.badge)
    private val ratingBar = itemView.findViewById<RatingBar>(R.id.rating_bar)
    private val ratingBackground = itemView.findViewById<View>(R.id.rating_and_background)

    constructor(parent: ViewGroup) : this(
        LayoutInflater
            .from(parent.context)
            .inflate(R.layout.edibility_item_layout, parent, false)
    )

    fun bind(item: SpeciesDetailsItem.SpeciesDetailEdibility) {
        val ediblity = item.edibility
        // The model builds its display string from the given resources, so this holder does no
        // formatting of its own.
        nameText.text = ediblity.getDisplayString(itemView.resources)
        ratingBar.rating = ediblity.edibility
        ratingBackground.backgroundTintList = itemView.context.getColorStateListFromRes(ediblity.ratingColorRes)
        if (ediblity.poisonous) {
            badgeText.visibility = View.VISIBLE
            // Text colour and background tint use the same colour, so the badge background matches
            // its text.
            val color = itemView.context.getColorFromRes(R.color.red)
            badgeText.setTextColor(color)
            badgeText.backgroundTintList = ColorStateList.valueOf(color)
            badgeText.setText(R.string.POISONOUS)
        } else if(ediblity.kosher) {
            badgeText.visibility = View.VISIBLE
            val color = itemView.context.getColorFromRes(R.color.kosher)
            badgeText.setTextColor(color)
            badgeText.backgroundTintList = ColorStateList.valueOf(color)
            badgeText.setText(R.string.KOSHER)
        } else {
            // Hidden explicitly so a recycled holder does not keep a badge from a previous item.
            badgeText.visibility = View.GONE
        }
    }
}
