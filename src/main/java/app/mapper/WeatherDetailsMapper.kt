/*
 * Expands one weather record into the ordered list of sections a details screen shows. A basic
 * section always comes first, then a tides section only when tide heights exist, then a
 * more-details section only when at least one of its fields is present, so the result holds one to
 * three items. Each optional reading is added only when non-null. Dates and times are formatted in
 * the record's own time zone, falling back to the device zone. Tide height points are delegated to
 * TideHeightListMapper.
 */
package app.mapper

import android.content.Context
import app.ui.helpers.DrawableResolver
import com.galnenix.R
import com.galnenix.repository.models.ModelExtremeTide
import com.galnenix.repository.models.ModelWeatherSubdetail
import com.galnenix.repository.models.WeatherDetailsItem
import com.galnenix.repository.remote.pojo.WeatherDetails
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

class WeatherDetailsMapper(private val context: Context) {
    /**
     * Resources are read lazily from the held context and are used only for the tide height
     * strings.
     */
    private val resources by lazy { context.resources }
    fun toWeatherDetailsItems(from: WeatherDetails): List<WeatherDetailsItem> {
        // An unrecognized zone id becomes GMT under Java's rules, not the device zone; only a null
        // id uses the default.
        val timeZone = from.timeZone?.let { (TimeZone.getTimeZone(it) as TimeZone) } ?: TimeZone.getDefault()

        val dayFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).apply {

            this.timeZone = timeZone
        }
        // Uses a twelve-hour clock with an AM/PM marker, for tide extremes and for sunrise and
        // sunset.
        val timeFormatter = SimpleDateFormat("hh:mm aa", Locale.getDefault()).apply {
            this.timeZone = timeZone
        }
        // Built but not used below; times are formatted in the weather's own time zone
        val timeHourMinuteZone = SimpleDateFormat("hh:mm aa", Locale.getDefault()).apply {
            this.timeZone = TimeZone.getTimeZone("UTC")
        }

        val items = mutableListOf<WeatherDetailsItem>()
        // Sub-details are listed in a fixed order: wave height, wind speed, precipitation, then
        // barometric pressure, each only when present.
        val subDetailsList = mutableListOf<ModelWeatherSubdetail>()
        from.waveHeight?.let {
            subDetailsList.add(
                ModelWeatherSubdetail(
                    R.drawable.ic_wave_height, R.string.wave_height, it, null
                )
            )
        }
        from.windSpeed?.let {
            subDetailsList.add(
                ModelWeatherSubdetail(
                    R.drawable.ic_wind_speed, R.string.wind_speed, it, null
                )
            )
        }
        from.precipitation?.let {
            subDetailsList.add(
                ModelWeatherSubdetail(
                    R.drawable.ic_precipitation, R.string.precipitation, it, null
                )
            )
        }
        // The trend string maps to true for RISING, false for FALLING, and null for anything else,
        // including a missing trend.
        from.baromatricPressure?.let {
            subDetailsList.add(
                ModelWeatherSubdetail(
                    R.drawable.ic_barometric_pressure,
                    R.string.barometric_pressure, it,
                    when (from.baromatricPressureTrend) {
                        "RISING" -> true
                        "FALLING" -> false
                        else -> null
                    }
                )
            )
        }
        // Full calendar dates are compared, so only a date on the current day shows no label.
        val currentDay = dayFormatter.format(System.currentTimeMillis())
        val date = from.date
        // A null date falls back to now, which makes forecast false.
        val day = dayFormatter.format(date ?: System.currentTimeMillis())
        // Temperatures are rounded to whole numbers, so 21.5 becomes 22, and a missing reading
        // becomes an empty string rather than the text null.
        items.add(
            WeatherDetailsItem.WeatherDetailsBasic(
                forecast = currentDay != day,
                temperature = "${from.airTemp?.roundToInt() ?: ""}",
                minTemperature = "${from.minTemp?.roundToInt() ?: ""}",
                maxTemperature = "${from.maxTemp?.roundToInt() ?: ""}",
                skyClearity = "${from.skyClearity ?: ""}",
                iconRes = DrawableResolver.getInstance(context).resolveDrawableId(from.icon),
                detailsList = subDetailsList
            )
        )
        // Extreme tides are read only inside this block, so without tide heights they are dropped
        // even if present. A null extreme list leaves both the low and high lists empty.
        from.tideHeights?.let {
            val reverseLowMapList = arrayListOf<ModelExtremeTide>()
            val reverseHighMapList = arrayListOf<ModelExtremeTide>()
            from.extremeTides?.forEach {
                val reverseMap = ModelExtremeTide(
                    date = timeFormatter.format(it.date),
                    height = resources.getString(R.string.length_feet_string, it.height.toString())
                )
                // Each extreme goes to the low or high list by its isLow flag, keeping the input
                // order within each list.
                if (it.isLow) {
                    reverseLowMapList.add(reverseMap)
                } else {
                    reverseHighMapList.add(reverseMap)
                }
            }
            // Both sections share the same forecast value. The wave height appears here again as
            // plain text, empty when missing.
            items.add(
                WeatherDetailsItem.TidesDetails(
                    forecast = currentDay != day,
                    waveHeight = "${from.waveHeight ?: ""}",
                    tidesData = TideHeightListMapper.toTideHeights(it).toMutableList(),
                    lowExtremeTidesData = reverseLowMapList,
                    highExtremeTidesData = reverseHighMapList,
                    up = if (from.tideTrend == "RISING") {
                        true
                    } else if (from.tideTrend == "FALLING") {
                        false
                    } else {
                        null
                    }
                )
            )
        }

        val moreDetailsList = mutableListOf<ModelWeatherSubdetail>()
        from.sunriseTime?.let {
            // The sunrise value is converted to a long and formatted as milliseconds since the
            // epoch in the weather's zone.
            val tempTime = timeFormatter.format(it.toLong())
            moreDetailsList.add(
                ModelWeatherSubdetail(
                    R.drawable.ic_sunrise, R.string.sunrise, tempTime.toString(), null
                )
            )
        }
        from.sunsetTime?.let {
            val tempTime = timeFormatter.format(it.toLong())
            moreDetailsList.add(
                ModelWeatherSubdetail(
                    R.drawable.ic_sunset, R.string.sunset, "${tempTime ?: ""}", null
                )
            )
        }
        from.waterTemp?.let {
            moreDetailsList.add(
                ModelWeatherSubdetail(
                    R.drawable.ic_water_temperature, R.string.water_temperature, it, null
                )
            )
        }
        from.humidity?.let {
            moreDetailsList.add(
                ModelWeatherSubdetail(
                    R.drawable.ic_humidity, R.string.humidity, it, null
                )
            )
        }
        from.uvIndex?.let {
            moreDetailsList.add(
                ModelWeatherSubdetail(
                    R.drawable.ic_uv_index, R.string.uv_index, it, null
                )
            )
        }
        // Sky clarity appears both in the basic section's text and as its own entry here.
        from.skyClearity?.let {
            moreDetailsList.add(
                ModelWeatherSubdetail(
                    R.drawable.ic_sky_clearity, R.string.sky_clarity, it, null
                )
            )
        }
        from.moonPhase?.let {
            moreDetailsList.add(
                ModelWeatherSubdetail(
                    R.drawable.ic_moon_phase, R.string.moon_phase, it, null
                )
            )
        }
        // An empty list adds no section, so a record with none of these fields ends without the
        // more-details item.
        if (moreDetailsList.isNotEmpty()) {
            items.add(WeatherDetailsItem.WeatherDetailsMore(moreDetailsList))
        }

        return items
    }
}
