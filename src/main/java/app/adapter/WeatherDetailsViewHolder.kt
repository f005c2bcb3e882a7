/*
 * Shows the weather summary card for either a catch or the weather screen. Both bind methods set
 * the temperature, the icon and a list of sub-details, fed through one WeatherSubdetailAdapter
 * that lives as long as the holder. The catch variant hides the forecast label. The weather
 * variant titles the card as forecast or current conditions and also fills the minimum and maximum
 * temperatures.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.adapters.WeatherSubdetailAdapter

import com.galnenix.R
import com.galnenix.repository.models.CatchDetailsItem
import com.galnenix.repository.models.WeatherDetailsItem

class WeatherDetailsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val forecastLabel: TextView = itemView.findViewById(R.id.titleView)
    private val temperatureView: TextView = itemView.findViewById(R.id.temperatureView)
    private val minTemperatureView: TextView = itemView.findViewById(R.id.minTemperatureView)
    private val maxTemperatureView: TextView = itemView.findViewById(R.id.maxTemperatureView)
    private val iconView: ImageView = itemView.findViewById(R.id.weatherIconView)
    private val detailsList: RecyclerView = itemView.findViewById(R.id.detailsList)

    constructor(parent: ViewGroup) : this(
        LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_weather_details, parent, false),
    ) {
        // The layout manager and adapter are attached only when the holder is built from a parent.
        detailsList.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
        // detailsAdapter is declared below but is already set here. Kotlin runs every property
        // initializer as part of the primary constructor, before this secondary constructor body.
        detailsList.adapter = detailsAdapter
    }

    /**
     * One adapter per holder; each bind replaces its items through setItems instead of creating a
     * new adapter.
     */
    private val detailsAdapter = WeatherSubdetailAdapter(true)

    fun bindCatchWeather(item: CatchDetailsItem.WeatherDetailsBasic) {
        // Only the main temperature is filled here, and this method leaves the min and max text as
        // it was.
        forecastLabel.visibility = View.GONE
        temperatureView.visibility = View.VISIBLE
        temperatureView.text = itemView.context.getString(R.string.common_celsius, item.temperature)
        iconView.setImageResource(item.iconRes)
        detailsAdapter.setItems(item.detailsList)
    }

    fun bindWeatherDetails(item: WeatherDetailsItem.WeatherDetailsBasic) {
        forecastLabel.visibility = View.VISIBLE
        if (item.forecast) {
            forecastLabel.setText(R.string.weather_details_title_forecast)
        } else {
            forecastLabel.setText(R.string.weather_details_title_conditions)
        }
        // An empty temperature string hides the main value, leaving only the min and max range
        // visible. Otherwise the temperature is formatted through common_celsius like the other
        // two.
        if (item.temperature.isEmpty()) {
            temperatureView.visibility = View.GONE
        } else {
            temperatureView.visibility = View.VISIBLE
            temperatureView.text = itemView.context.getString(R.string.common_celsius, item.temperature)
        }
        minTemperatureView.text = itemView.context.getString(R.string.common_celsius, item.minTemperature)
        maxTemperatureView.text = itemView.context.getString(R.string.common_celsius, item.maxTemperature)
        iconView.setImageResource(item.iconRes)
        detailsAdapter.setItems(item.detailsList)
    }
}
