/*
 * Binds a measure row: a fixed label from resources and the item's value. It exposes its icon view
 * so the icon can be set outside bind.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnenix.R
import com.galnenix.repository.models.SpeciesDetailsItem

class MeasureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val labelText = itemView.findViewById<TextView>(R.id.label)
    private val valueText = itemView.findViewById<TextView>(R.id.value)
    private val iconView: ImageView = itemView.findViewById(R.id.icon)

    constructor(parent: ViewGroup) : this(
        LayoutInflater
            .from(parent.context)
            .inflate(R.layout.details_item_layout, parent, false)
    )

    fun bind(item: SpeciesDetailsItem.SpeciesDetailMeasure) {
        labelText.text = itemView.context.getString(R.string.measure)
        valueText.text = item.value
    }

    /**
     * bind never touches the icon, so the code that binds this holder must set it through this
     * getter.
     */
    fun getIconView(): ImageView {
        return iconView
    }
}
