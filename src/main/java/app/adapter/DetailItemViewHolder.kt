/*
 * Shows one label-value detail row, where the label is a string resource id on the item and the
 * value is set as given.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnenix.R
import com.galnenix.repository.models.SpeciesDetailsItem

class DetailItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val labelText = itemView.findViewById<TextView>(R.id.label)
    private val valueText = itemView.findViewById<TextView>(R.id.value)

    constructor(parent: ViewGroup) : this(
        LayoutInflater
            .from(parent.context)
            .inflate(R.layout.details_layout, parent, false)
    )

    fun bind(item: SpeciesDetailsItem.SpeciesDetailItem) {
        // item.title is a resource id resolved through the view's context, so the label follows
        // the current locale.
        labelText.text = itemView.context.getString(item.title)
        valueText.text = item.value
    }
}
