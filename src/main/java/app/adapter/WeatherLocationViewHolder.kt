/*
 * Binds one weather-details row that shows a location string.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galnenix.R
import com.galnenix.repository.models.WeatherDetailsItem

class WeatherLocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup) : this(LayoutInflater.from(parent.context).inflate(R.layout.list_item_weather_location, parent, false))

    private val locationText: TextView = itemView.findViewById(R.id.text_location)

    fun bind(item: WeatherDetailsItem.WeatherDetailsLocation){
        // The text is replaced on each bind, so a recycled row shows only the current location.
        locationText.text = item.location
    }
}
