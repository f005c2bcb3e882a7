/*
 * Shows one location value of the species details list as text.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galnenix.R
import com.galnenix.repository.models.SpeciesDetailsItem

/**
 * One location line inside the species details location box.
 */
class LocationInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Inflated without attaching, since the RecyclerView adds the view itself.
     */
    constructor(parent: ViewGroup) : this(LayoutInflater.from(parent.context).inflate(R.layout.list_item_weather_location, parent, false))

    private val locationText: TextView = itemView.findViewById(R.id.text_location)

    /**
     * Called once per location item; only sets the label text.
     */
    fun bind(item: SpeciesDetailsItem.LocationInfo) {
        locationText.text = item.value
    }
}
