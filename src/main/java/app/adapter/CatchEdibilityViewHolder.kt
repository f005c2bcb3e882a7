/*
 * Shows a catch's edibility text and at most one badge. The text comes from the edibility model's
 * getDisplayString. The badge is then chosen: poisonous takes priority over kosher, and with
 * neither the badge is hidden. Each badge uses one color for both its text and its background
 * tint.
 */
package app.adapter

import app.ui.helpers.getColorFromRes

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galnenix.R
import com.galnenix.repository.models.CatchDetailsItem

class CatchEdibilityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup) : this(LayoutInflater.from(parent.context).inflate(R.layout.list_item_catch_edibility, parent, false))

    private val edibilityText: TextView = itemView.findViewById(R.id.text_value)
    private val edibilityBadge: TextView = itemView.findViewById(R.id.text_badge)

    fun bind(item: CatchDetailsItem.CatchEdibility){
        val edibility = item.edibility

        val resources = itemView.resources

        edibilityText.text = edibility.getDisplayString(resources)

        // when checks its branches in order, so an edibility that is both poisonous and kosher
        // shows only the poisonous badge.
        when{
            edibility.poisonous -> {
                edibilityBadge.visibility = View.VISIBLE

                val color = itemView.context.getColorFromRes(R.color.poisonous)
                edibilityBadge.setTextColor(color)
                // The background tint uses the same color as the text, which ties the badge's
                // outline or fill to its label color.
                edibilityBadge.backgroundTintList = ColorStateList.valueOf(color)
                edibilityBadge.setText(R.string.poisonous)
            }
            edibility.kosher -> {
                edibilityBadge.visibility = View.VISIBLE

                val color = itemView.context.getColorFromRes(R.color.kosher)
                edibilityBadge.setTextColor(color)
                edibilityBadge.backgroundTintList = ColorStateList.valueOf(color)
                edibilityBadge.setText(R.string.kosher)
            }
            else -> {
                // GONE is set explicitly so that a recycled holder that last showed a badge drops
                // it, and the hidden badge takes no space.
                edibilityBadge.visibility = View.GONE
            }
        }
    }
}
