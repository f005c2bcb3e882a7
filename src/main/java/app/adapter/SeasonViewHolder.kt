/*
 * Shows one season as a time range and a type, and can bind either a bare season or a list item
 * that wraps one.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.helpers.getColorFromRes
import com.galnenix.R
import com.galnenix.repository.models.Season
import com.galnenix.repository.models.SpeciesDetailsItem

/** Generic season view holder, can be used to display any other season, not only item list season */
class SeasonViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup) : this(
        LayoutInflater.from(parent.context).inflate(R.layout.single_season_layout, parent, false)
    )

    private val rangeText = itemView.findViewById<TextView>(R.id.label)
    private val typeText = itemView.findViewById<TextView>(R.id.value)

    fun bind(item: Season) {
        rangeText.text = item.formattedTimeRange
        typeText.text = item.type
        // Only the exact string CLOSED, compared case-sensitively, gets the closed colour; any
        // other type, even "closed", gets the normal text colour. The colour is set on every bind,
        // so recycled rows reset.
        typeText.setTextColor(if (item.type == "CLOSED") itemView.context.getColorFromRes(R.color.date_closed) else itemView.context.getColorFromRes(R.color.day_night_text))
    }

    fun bindItemListSeason(item: SpeciesDetailsItem.ItemListSeason) {
        bind(item.season)
    }
}
