/*
 * Shows one day of a weather strip. bind copies the day label and date text from ModelWeatherDay
 * and sets the icon from its drawable resource id.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galnenix.R
import com.galnenix.repository.models.ModelWeatherDay

class WeatherDayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val dayView: TextView = itemView.findViewById(R.id.dayView)
    private val dateView: TextView = itemView.findViewById(R.id.dateView)
    private val iconView: ImageView = itemView.findViewById(R.id.iconView)

    constructor(parent: ViewGroup) : this(
        LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_weather_day, parent, false),
    )

    fun bind(item: ModelWeatherDay) {
        dayView.text = item.day
        dateView.text = item.date
        // iconRes is used as a drawable resource id. The image is replaced on each bind, so
        // recycled rows do not keep the previous day's icon.
        iconView.setImageResource(item.iconRes)
    }
}
