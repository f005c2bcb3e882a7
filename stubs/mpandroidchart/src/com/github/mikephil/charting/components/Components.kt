// Stands in for MPAndroidChart's chart components (not served here): axes, legend, description
// and the marker view shown over a highlighted entry.
package com.github.mikephil.charting.components

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

open class ComponentBase {
    var isEnabled = true
}

/** This stand-in draws no legend. */
class Legend : ComponentBase()

/** This stand-in draws no description. */
class Description : ComponentBase()

open class AxisBase : ComponentBase() {
    internal var drawAxisLine = true
    internal var drawGridLines = true
    internal var granularity = 1f
    internal var formatter: ValueFormatter? = null
    internal var gridDash: FloatArray? = null

    fun setDrawAxisLine(enabled: Boolean) { drawAxisLine = enabled }
    fun setDrawGridLines(enabled: Boolean) { drawGridLines = enabled }
    fun setGranularity(granularity: Float) { this.granularity = granularity }
    fun setValueFormatter(formatter: ValueFormatter) { this.formatter = formatter }
    fun enableGridDashedLine(lineLength: Float, spaceLength: Float, phase: Float) {
        gridDash = floatArrayOf(lineLength, spaceLength, phase)
    }

    internal fun label(value: Float) = formatter?.getFormattedValue(value) ?: value.toString()
}

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM }

    internal var position = XAxisPosition.TOP
    fun setPosition(position: XAxisPosition) { this.position = position }
}

class YAxis : AxisBase()

/** A layout drawn over the highlighted entry, moved by getOffset. */
open class MarkerView(context: Context, layoutResource: Int) : RelativeLayout(context) {
    init {
        LayoutInflater.from(context).inflate(layoutResource, this, true)
    }

    /** Called before each draw with the highlighted entry; lays the marker out for its new content. */
    open fun refreshContent(e: Entry, highlight: Highlight?) {
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        layout(0, 0, measuredWidth, measuredHeight)
    }

    open fun getOffset() = MPPointF(0f, 0f)
}
