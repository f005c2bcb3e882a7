// Stands in for MPAndroidChart's Entry, LineDataSet and LineData (not served here).
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

/** One point: x and y in chart values, with an optional icon drawn on it. */
class Entry @JvmOverloads constructor(val x: Float, val y: Float, val icon: Drawable? = null)

/** The points of one line and how it is drawn. */
class LineDataSet(values: List<Entry>, val label: String) : ILineDataSet {
    enum class Mode { LINEAR, CUBIC_BEZIER }

    internal var entries: List<Entry> = values
    internal var mode = Mode.LINEAR
    internal var cubicIntensity = 0.2f
    internal var drawFilled = false
    internal var drawCircles = true
    internal var lineWidth = 1f
    internal var circleRadius = 4f
    internal var circleColor = Color.rgb(140, 234, 255)
    internal var color = Color.rgb(140, 234, 255)
    internal var fillDrawable: Drawable? = null
    internal var fillColor = Color.rgb(140, 234, 255)
    internal var fillAlpha = 85
    internal var drawIcons = true
    internal var fillFormatter: IFillFormatter? = null

    fun setValues(values: List<Entry>) { entries = values }
    fun setMode(mode: Mode) { this.mode = mode }
    fun setCubicIntensity(intensity: Float) { cubicIntensity = intensity }
    fun setDrawFilled(filled: Boolean) { drawFilled = filled }
    fun setDrawCircles(enabled: Boolean) { drawCircles = enabled }
    fun setLineWidth(width: Float) { lineWidth = width }
    fun setCircleRadius(radius: Float) { circleRadius = radius }
    fun setCircleColor(color: Int) { circleColor = color }
    fun setColor(color: Int) { this.color = color }
    fun setFillDrawable(drawable: Drawable?) { fillDrawable = drawable }
    fun setFillColor(color: Int) { fillColor = color; fillDrawable = null }
    fun setFillAlpha(alpha: Int) { fillAlpha = alpha }
    fun setDrawIcons(enabled: Boolean) { drawIcons = enabled }
    fun setFillFormatter(formatter: IFillFormatter) { fillFormatter = formatter }
    /** This stand-in draws only the vertical highlight line. */
    fun setDrawHorizontalHighlightIndicator(enabled: Boolean) {}
}

/** The lines of a chart. This stand-in draws no value labels, so the value text settings are kept for nothing. */
class LineData(vararg dataSets: LineDataSet) {
    internal val sets = dataSets.toList()

    fun getDataSetCount() = sets.size
    fun getDataSetByIndex(index: Int): ILineDataSet = sets[index]
    fun notifyDataChanged() {}
    fun setValueTextSize(size: Float) {}
    fun setValueTypeface(typeface: Typeface?) {}
    fun setDrawValues(enabled: Boolean) {}
}
