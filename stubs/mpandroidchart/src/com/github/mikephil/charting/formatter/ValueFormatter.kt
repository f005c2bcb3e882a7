// Stands in for MPAndroidChart's ValueFormatter and IFillFormatter (not served here).
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

/** Turns an axis value into its label; an empty label is not drawn. */
abstract class ValueFormatter {
    open fun getFormattedValue(value: Float): String? = value.toString()
}

/** Gives the value down to which a line's area is filled. */
fun interface IFillFormatter {
    fun getFillLinePosition(dataSet: ILineDataSet?, dataProvider: LineDataProvider?): Float
}
