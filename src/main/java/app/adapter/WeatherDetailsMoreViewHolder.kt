/*
 * Hosts a nested two-column grid of weather sub-details, fed from either a catch-details item or a
 * weather-details item. The secondary constructor sets up the inner RecyclerView once, with its
 * grid layout, the holder's adapter and a tinted divider. Each bind call only replaces the
 * adapter's items.
 */
package app.adapter

import app.ui.helpers.DividerDecoration
import app.ui.helpers.getColorFromRes
import app.ui.helpers.getDrawableFromRes

import app.ui.adapters.WeatherSubdetailAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galnenix.R
import com.galnenix.repository.models.CatchDetailsItem
import com.galnenix.repository.models.WeatherDetailsItem

class WeatherDetailsMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {}

    /**
     * The primary constructor's property initializers run before this body, so detailsRecycler and
     * adapter are already set here even though they are declared below.
     */
    constructor(parent: ViewGroup) : this(LayoutInflater.from(parent.context).inflate(R.layout.list_item_weather_details_more, parent, false)){
        detailsRecycler.layoutManager = GridLayoutManager(itemView.context, 2)
        detailsRecycler.adapter = adapter

        val dividerDecoration = DividerDecoration(itemView.context, 1, 2, false)

        val divider = itemView.context.getDrawableFromRes(R.drawable.divider_vertical)

        // If the drawable cannot be loaded, the decoration is still added, just without this
        // tinted divider.
        if(divider != null){
            divider.setTint(itemView.context.getColorFromRes(R.color.colorDivider))

            dividerDecoration.setDrawable(divider)
        }
        detailsRecycler.addItemDecoration(dividerDecoration)
    }

    private val detailsRecycler: RecyclerView = itemView.findViewById(R.id.recycler_details)

    private val adapter = WeatherSubdetailAdapter(false)

    fun bindCatchWeather(item: CatchDetailsItem.WeatherDetailsMore){
        adapter.setItems(item.detailsList)
    }

    fun bindWeatherDetails(item: WeatherDetailsItem.WeatherDetailsMore){
        adapter.setItems(item.detailsList)
    }
}
