/*
 * Shows one extreme-tide entry as two text fields, date and height, set directly from the model,
 * so any formatting happens before binding.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnenix.R
import com.galnenix.repository.models.ModelExtremeTide

class ExtremeTideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val dateText: TextView = itemView.findViewById(R.id.date)
    private val heightText: TextView = itemView.findViewById(R.id.height)

    constructor(parent: ViewGroup) : this(
        LayoutInflater
            .from(parent.context)
            .inflate(R.layout.extreme_tide_layout, parent, false)
    )

    /**
     * Both fields are overwritten on every bind, so a recycled holder shows only the current tide.
     */
    fun bind(item: ModelExtremeTide) {
        dateText.text = item.date
        heightText.text = item.height
    }
}
