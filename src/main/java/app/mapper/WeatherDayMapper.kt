/*
 * Builds a short day label, a month/day string and an icon resource for one weather record. Dates
 * are formatted in the record's own time zone, so the label matches that location's calendar. The
 * label becomes the localized today string when the record falls on the current month and day.
 */
package app.mapper

import android.content.Context
import android.util.Log
import app.ui.helpers.DrawableResolver
import com.galnenix.R
import com.galnenix.repository.models.ModelWeatherDay
import com.galnenix.repository.remote.pojo.WeatherDetails
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class WeatherDayMapper(private val context: Context) {
    fun toWeatherDay(from: WeatherDetails): ModelWeatherDay {
        // A null zone id falls back to the device zone; Java maps an unrecognized id to GMT.
        val timeZone = from.timeZone?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()
        val dayFormatter = SimpleDateFormat("EEE", Locale.getDefault()).apply {
            this.timeZone = timeZone
        }
        val dateFormatter = SimpleDateFormat("MM/dd", Locale.getDefault()).apply {
            this.timeZone = timeZone
        }
        val currentDay = dateFormatter.format(System.currentTimeMillis())
        val date = from.date
        // A null date falls back to now, which always yields the today label.
        val day = dayFormatter.format(date ?: System.currentTimeMillis())
        val weatherDate = dateFormatter.format(date ?: System.currentTimeMillis())
        Log.e("day-->","weatherDate : $weatherDate currentDay $currentDay")
        return ModelWeatherDay(
            day = if (currentDay == weatherDate) context.resources.getString(R.string.today) else day,
            date = weatherDate,
            iconRes = DrawableResolver.getInstance(context).resolveDrawableId(from.icon)
        )
    }
}
