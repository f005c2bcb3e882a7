/*
 * Lays out day, hour, minute and AM/PM wheels in one row, the day wheel twice as wide as each of
 * the others, and turns them into one Date. setDefaultDate fills the day wheel and presets all
 * four wheels, and init calls it with the current time. Each wheel's selection listener calls
 * notifyDate, which reads all four current values and hands the listener a formatted label
 * together with the Date.
 */
package com.galnenix.views.custom.singledatetimepicker

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.galnenix.views.custom.picker.MyWheelPicker
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Day, hour, minute and AM/PM wheels side by side. The day wheel spans five years either side of
 * the default date; minutes go in steps of stepMinutes. Each settled wheel reports the whole date
 * with its display text.
 */
class SingleDateAndTimePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * toString returns the label, so the item becomes the formatted day when turned into text,
     * while notifyDate still reads its midnight Date.
     */
    private class Day(val date: Date, private val label: String) {
        override fun toString() = label
    }

    private val dayPicker = MyWheelPicker(context, null)
    private val hourPicker = MyWheelPicker(context, null)
    private val minutePicker = MyWheelPicker(context, null)
    private val amPmPicker = MyWheelPicker(context, null)
    /**
     * Index 0 holds the locale's AM text and index 1 its PM text, the same values as
     * Calendar.AM_PM, so positions map straight across in both directions.
     */
    private val amPm = DateFormatSymbols.getInstance().amPmStrings.toList()
    private var stepMinutes = 5
    private var listener: ((String, Date) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        for ((picker, weight) in listOf(dayPicker to 2f, hourPicker to 1f, minutePicker to 1f, amPmPicker to 1f)) {
            addView(picker, LayoutParams(0, LayoutParams.WRAP_CONTENT, weight))
            picker.setYearListener(object : MyWheelPicker.OnYearSelectedListener {
                override fun onSelected(picker: MyWheelPicker?, position: Int, `object`: Any?) = notifyDate()
            })
        }
        hourPicker.isCyclic = true
        minutePicker.isCyclic = true
        hourPicker.setItems((1..12).map { "%02d".format(it) }, null)
        amPmPicker.setItems(amPm, null)
        setDefaultDate(Date())
    }

    fun setDefaultDate(date: Date) {
        val calendar = Calendar.getInstance().apply { time = date }
        val day = Calendar.getInstance().apply {
            time = date
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            // Starts at midnight five years back; end lies ten years after that start, so the loop
            // adds one Day per calendar day, roughly 3,650 entries.
            add(Calendar.YEAR, -5)
        }
        val end = Calendar.getInstance().apply { time = day.time; add(Calendar.YEAR, 10) }
        val format = SimpleDateFormat("EEE dd MMM yyyy", Locale.getDefault())
        val days = ArrayList<Day>()
        while (day.before(end)) {
            days.add(Day(day.time, format.format(day.time)))
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        dayPicker.setItems(days, format.format(date))
        // Calendar.HOUR runs 0 to 11, with 0 meaning twelve; (h + 11) % 12 + 1 maps 0 to 12 and 5
        // to 5, matching the 01 to 12 labels.
        hourPicker.setItems((1..12).map { "%02d".format(it) }, "%02d".format((calendar.get(Calendar.HOUR) + 11) % 12 + 1))
        setMinutes(calendar.get(Calendar.MINUTE))
        amPmPicker.setItems(amPm, amPm[calendar.get(Calendar.AM_PM)])
    }

    fun setStepMinutes(step: Int) {
        stepMinutes = step
        setMinutes(minutePicker.currentValue?.toString()?.toInt() ?: 0)
    }

    fun setOnDateSelectedListener(listener: (String, Date) -> Unit) {
        this.listener = listener
    }

    private fun setMinutes(minute: Int) {
        // Lists every stepMinutes-th minute and rounds the preset down onto that grid: with step 5
        // the wheel holds 00 to 55, and minute 37 selects 35.
        minutePicker.setItems((0 until 60 step stepMinutes).map { "%02d".format(it) }, "%02d".format(minute / stepMinutes * stepMinutes))
    }

    private fun notifyDate() {
        val calendar = Calendar.getInstance().apply {
            // The label 12 becomes HOUR 0, so 12 with the AM text gives midnight and 12 with the
            // PM text gives noon.
            time = (dayPicker.currentValue as Day).date
            set(Calendar.HOUR, hourPicker.currentValue.toString().toInt() % 12)
            set(Calendar.MINUTE, minutePicker.currentValue.toString().toInt())
            set(Calendar.AM_PM, amPm.indexOf(amPmPicker.currentValue))
        }
        val date = calendar.time
        listener?.invoke(SimpleDateFormat("EEE dd MMM hh:mm a", Locale.getDefault()).format(date), date)
    }
}
