/*
 * Draws tide heights as a smoothed, filled line chart and marks the current moment on the curve.
 * updateTideData turns the samples into entries whose x is the sample index. Where currentTime
 * falls after an earlier sample, it inserts one interpolated entry carrying the orange dot icon.
 * It then either swaps the values into the existing first dataset or builds a styled one.
 * Selection callbacks feed highlightValue, and TideMarkerView reads the highlighted x as hours of
 * the day and shows it as a clock time with the height in feet.
 */
package com.galnenix.views.custom

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.TextView

import app.ui.helpers.getColorFromRes
import app.ui.helpers.roundTo

import com.galnenix.R
import com.galnenix.repository.models.ModelTideHeight
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.MPPointF

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TideChart(ctx: Context, attrs: AttributeSet) : LineChart(ctx, attrs), OnChartValueSelectedListener {
    /**
     * The drawables and color are resolved on first use, once the view has resources, and then
     * kept.
     */
    private val pointDrawable: Drawable? by lazy { loadPointDrawable(this) }
    private val color: Int by lazy { loadColor(this) }
    private val fillDrawable: Drawable? by lazy { loadFillDrawable(this) }
    init {
        requestDisallowInterceptTouchEvent(true)
        // if disabled, scaling can be done on x- and y-axis separately
        setPinchZoom(false)


        // With double-tap zoom, both scale axes and pinch zoom off, the chart cannot be zoomed by
        // touch.
        setDoubleTapToZoomEnabled(false)
        setScaleXEnabled(false)
        setScaleYEnabled(false)

        axisLeft.setDrawGridLines(false)

        axisRight.isEnabled = false

        axisLeft.setValueFormatter(ValueAxisFormatter())

        xAxis.setValueFormatter(TimeAxisFormatter())
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawGridLines(true)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        // Axis labels are kept at least 8 x units apart.
        xAxis.setGranularity(8f)
        xAxis.enableGridDashedLine(10f, 10f, 10f)

        this.setDrawBorders(false)
        legend.isEnabled = false

        description.isEnabled = false

        // A tap selects a point only when it lands within 16 of it.
        setMaxHighlightDistance(16f)

        val mv = TideMarkerView(context)
        setMarker(mv)
        setOnChartValueSelectedListener(this)
    }

    /**
     * The data goes into chart, while the closing animateX runs on this view.
     */
    fun updateTideData(
        chart: LineChart,
        rawData: List<ModelTideHeight>,
        currentTime: Long?
    ) {
        val values = ArrayList<Entry>()
        // previousHeight stays null until a sample before currentTime has been seen, and the
        // interpolated entry is only made when it is set.
        var previousHeight: Number? = null
        var previousDate = 0L
        var markerAdded = false
        for (i in rawData.indices) {
            // The first point at or after the current time also gets a marker point in front of it
            if (currentTime != null && !markerAdded && rawData[i].date >= currentTime) {
                // The extra point is only added when an earlier sample came before currentTime.
                // Example: dates 1000 and 1200, currentTime 1100, i = 5, heights 2.0 and 3.0. Then
                // fraction = 100 / 200 = 0.5, x = 4 + 0.5 = 4.5 and y = 2.0 + 1.0 * 0.5 = 2.5.
                if (previousHeight != null) {
                    val leftY: Float = previousHeight.toFloat()
                    val rightY = rawData[i].height
                    // Since previousDate < currentTime <= rawData[i].date, the divisor is positive
                    // and fraction lies in (0, 1]; at 1 the extra entry coincides with sample i.
                    val fraction = (currentTime - previousDate).toDouble() / (rawData[i].date - previousDate)
                    // The previous sample sits at index i - 1, so x lands between the two indices
                    // in proportion to elapsed time; the third argument is the entry's icon.
                    values.add(Entry((i - 1 + fraction).toFloat(), (leftY + (rightY - leftY) * fraction).toFloat(), pointDrawable))
                }
                // markerAdded stays true afterwards, so only the first sample at or after
                // currentTime gets the extra point.
                values.add(Entry((i).toFloat(), rawData[i].height))
                markerAdded = true
            } else {
                values.add(Entry((i).toFloat(), rawData[i].height))
                previousHeight = rawData[i].height
                previousDate = rawData[i].date
            }
        }

        // Reusing the first dataset keeps its styling and only swaps the entries; LineData must
        // recompute its bounds and the chart its layout, hence both notify calls.
        if (chart.data != null && (chart.data as LineData).getDataSetCount() > 0) {
            val set1 = (chart.data as LineData).getDataSetByIndex(0)
            (set1 as LineDataSet).setValues(values)
            (chart.data as LineData).notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            // Reads the lazy color once for all the setters below.
            val color = color
            // create a dataset and give it a type
            val set1 = LineDataSet(values, "Tides").apply {
                setMode(LineDataSet.Mode.CUBIC_BEZIER)

                setCubicIntensity(0.2f)
                setDrawFilled(true)
                setDrawCircles(false)
                setLineWidth(1.8f)
                setCircleRadius(4f)
                setCircleColor(color)
                setColor(color)
                // Without the gradient drawable, the fill falls back to the line color at alpha 50
                // out of 255.
                if (fillDrawable != null) {
                    setFillDrawable(fillDrawable)
                } else {
                    setFillColor(color)
                    setFillAlpha(50)
                }
                setDrawHorizontalHighlightIndicator(false)
                setDrawIcons(true)
                // The fill runs down to y = 0 rather than to the lowest value in the data.
                setFillFormatter { dataSet, dataProvider -> zeroBaseline(dataSet, dataProvider) }
            }
            val data = LineData(set1)
            data.setValueTextSize(9f)
            data.setValueTypeface(Typeface.DEFAULT_BOLD)
            data.setDrawValues(false)
            chart.data = data
        }
        animateX(400)
    }

    class TideMarkerView(context: Context) : MarkerView(context, R.layout.custom_marker_view) {
        private val label: TextView

        init {
            label = findViewById(R.id.tideMarkerTextView)
        }

        // callbacks every time the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        override fun refreshContent(e: Entry, highlight: Highlight?) {
            // refreshes the marker.
            val minutes = (e.x * 60).toInt()
            // Example: x 13.5 gives 810 minutes, set as hour 13 and minute 30 on today's date and
            // shown as 01:30 PM; any fraction of a minute is truncated.
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, minutes / 60)
            calendar.set(Calendar.MINUTE, minutes % 60)
            val time = SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(calendar.time)
            label.text = resources.getString(R.string.tideMarker, time, context.getString(R.string.number_feet,  e.y.roundTo(1).toString()))

            super.refreshContent(e, highlight) // this will perform necessary layouting
        }

        /**
         * Moves the marker left by half its width and up by its full height, so it sits centred
         * above the point.
         */
        override fun getOffset(): MPPointF {
            return MPPointF(-width.toFloat() / 2, -height.toFloat())
        }
    }

    /**
     * Only the exact values 3, 12 and 21 get a label, as fixed English times; every other axis
     * value is left blank.
     */
    inner class TimeAxisFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String? {
            if(value == 3f) {
                return "3:00 AM"
            } else if(value == 12f) {
                return "12:00 PM"
            } else if(value == 21f) {
                return "9:00 PM"
            }
            return ""
        }
    }

    /**
     * Left-axis values are rounded to one decimal and placed into the number_feet string.
     */
    inner class ValueAxisFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return context.getString(R.string.number_feet,  value.roundTo(1).toString())
        }
    }

    override fun onNothingSelected() {
        highlightValue(null)
    }

    override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
        highlightValue(highlight)
    }

    companion object {
        /**
         * Ignores both arguments and always puts the fill baseline at 0.
         */
        private fun zeroBaseline(
            dataSet: ILineDataSet?,
            dataProvider: LineDataProvider?
        ): Float {
            return 0f
        }

        private fun loadFillDrawable(chart: TideChart): Drawable? {
            return chart.context.resources.getDrawable(R.drawable.fade_green, null)
        }

        private fun loadPointDrawable(chart: TideChart): Drawable? {
            return chart.resources.getDrawable(R.drawable.orange_dot, null)
        }

        private fun loadColor(chart: TideChart): Int {
            return  chart.context.getColorFromRes(R.color.orange)
        }
    }
}
