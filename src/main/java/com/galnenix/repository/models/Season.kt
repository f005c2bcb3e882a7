/*
 * Describes a season by start and end date strings and a type, and formats them as range text.
 * Only the type "OPEN" gets the open-season color; any other value gets the closed-season color.
 * The companion builds a fallback range covering the current calendar year.
 */
package com.galnenix.repository.models

import com.galnenix.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

data class Season(
    val startDate: String,
    val endDate: String,
    val type: String
) {
    val formattedTimeRange: String
        get() = "$startDate - $endDate"

    fun getFormattedTimeRangeFromTo(): String = "From $startDate to $endDate"

    val seasonColorRes: Int get() =
        when (type) {
            "OPEN" -> R.color.open_season
            else -> R.color.closed_season
        }

    companion object {
        val defaultTimeRange: String
            get() {
                val dateFormat: DateFormat = SimpleDateFormat("MM/dd/yy", Locale.getDefault())
                val calendar: Calendar = Calendar.getInstance()

                // Indexed assignment calls set(year, month, day), moving to January 1 of the
                // current year; the time of day stays as it was.
                calendar[calendar[Calendar.YEAR], Calendar.JANUARY] = 1
                val startDate: String = dateFormat.format(calendar.time)
                // The same calendar instance is reused, so December 31 falls in the same year as
                // the start date.
                calendar[calendar[Calendar.YEAR], Calendar.DECEMBER] = 31
                val endDate: String = dateFormat.format(calendar.time)
                return "From $startDate to $endDate"
            }
    }
}
