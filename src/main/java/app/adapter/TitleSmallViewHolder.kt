/*
 * Shows a small section heading in a species details list. bind copies
 * SpeciesDetailsItem.TitleSmall.title into the text view of item_title_small, replacing the text
 * from any earlier item.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galnenix.R
import com.galnenix.repository.models.SpeciesDetailsItem

class TitleSmallViewHolder(
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.titleView)

    constructor(parent: ViewGroup) : this(
        LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_title_small, parent, false),
    )

    fun bind(item: SpeciesDetailsItem.TitleSmall) {
        titleView.text = item.title
    }
}
