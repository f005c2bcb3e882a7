/*
 * Renders the tide section in two contexts from one layout. bindCatchTides shows the sea state for
 * a logged catch and highlights item.highlightTime on the chart. bindWeatherTides highlights the
 * current time and adds lists of low and high extremes. Each bind sets the separator visibility,
 * and the weather variant also hides the catch wave height and toggles tidesGroup. The extreme
 * lists get their layout managers once, when the holder is built from a parent.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.adapters.ExtremeTideAdapter

import com.galnenix.R
import com.galnenix.repository.models.CatchDetailsItem
import com.galnenix.repository.models.WeatherDetailsItem
import com.galnenix.views.custom.TideChart

class TidesViewHolder(
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.titleView)
    private val waveHeightView: TextView = itemView.findViewById(R.id.waveHeightView)
    private val weatherWaveHeightView: TextView = itemView.findViewById(R.id.weatherWaveHeightView)
    private val tideChart: TideChart = itemView.findViewById(R.id.tideChart)
    private val separatorView: View = itemView.findViewById(R.id.separatorView)
    private val lowTidesList: RecyclerView = itemView.findViewById(R.id.lowTidesList)
    private val highTidesList: RecyclerView = itemView.findViewById(R.id.highTidesList)
    private val tidesGroup: Group = itemView.findViewById(R.id.tidesGroup)

    constructor(parent: ViewGroup) : this(
        LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_tides, parent, false),
    ) {
        // Layout managers are set only in this constructor, and the lists cannot lay out their
        // adapters without them.
        lowTidesList.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
        highTidesList.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
    }

    fun bindCatchTides(item: CatchDetailsItem.TidesDetails) {
        titleView.setText(R.string.catch_details_subtitle_tide)
        waveHeightView.text = item.waveHeight
        // The nullable up flag picks the end drawable: true gives an up arrow, false a down arrow.
        // Null passes 0, which clears any arrow left from a previous bind.
        waveHeightView.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            when {
                item.up == true -> R.drawable.ic_arrow_up
                item.up == false -> R.drawable.ic_arrow_down
                else -> 0
            },
            0,
        )
        // The chart receives itself as the first argument, along with the tide series and the time
        // to highlight.
        tideChart.updateTideData(tideChart, item.tidesData, item.highlightTime)
        separatorView.visibility = View.GONE
    }

    fun bindWeatherTides(item: WeatherDetailsItem.TidesDetails) {
        titleView.setText(R.string.weather_details_subtitle_tides)
        // The catch wave height row is hidden here, and the weather wave height goes into
        // weatherWaveHeightView instead.
        waveHeightView.visibility = View.GONE
        // For forecast data, tidesGroup is hidden and the wave height text and arrow are left
        // unset.
        if (item.forecast) {
            tidesGroup.visibility = View.GONE
        } else {
            tidesGroup.visibility = View.VISIBLE
            weatherWaveHeightView.text = item.waveHeight
            weatherWaveHeightView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                when {
                    item.up == true -> R.drawable.ic_arrow_up
                    item.up == false -> R.drawable.ic_arrow_down
                    else -> 0
                },
                0,
            )
        }
        // Unlike the catch variant, the highlighted moment is the current clock time rather than a
        // stored one.
        tideChart.updateTideData(tideChart, item.tidesData, System.currentTimeMillis())
        separatorView.visibility = View.VISIBLE
        // A fresh ExtremeTideAdapter is built on every bind, so a reused holder carries no
        // extremes over from the previous item.
        lowTidesList.adapter = ExtremeTideAdapter().apply {
            setTides(item.lowExtremeTidesData)
        }
        highTidesList.adapter = ExtremeTideAdapter().apply {
            setTides(item.highExtremeTidesData)
        }
    }
}
