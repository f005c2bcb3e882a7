/*
 * Turns one catch details record into an ordered list of CatchDetailsItem sections. Header,
 * edibility and basic info come first, then weather sections only when weather data exists, and a
 * regulations entry always comes last. The class keeps only a Context, used to resolve the weather
 * icon through DrawableResolver. Each optional weather value becomes an icon, title and value
 * entry that is added only when the value is non-null, so sections shrink instead of showing
 * blanks. Trend strings become a three-state flag: true for rising, false for falling, null
 * otherwise.
 */
package app.mapper

import android.content.Context
import app.ui.helpers.DrawableResolver
import app.ui.helpers.formatMillis
import com.galnenix.R
import com.galnenix.repository.models.CatchDetailsItem
import com.galnenix.repository.models.ModelLocation
import com.galnenix.repository.models.ModelWeatherSubdetail
import com.galnenix.repository.remote.pojo.PojoCatchDetails
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.roundToInt

class CatchDetailsItemMapper(private val context: Context) {

    /**
     * Builds a new list on each call. Header, edibility, basic info and ViewRegulations are
     * present for every input, and the weather items depend on weatherDetails. In the basic info,
     * a location needs both lat and long; one missing gives null. Baits are joined by newline, so
     * "A" and "B" become "A\nB", and a null or empty list gives null. In the weather item, a null
     * airTemp shows as "0", and 21.6 rounds to "22".
     */
    fun toCatchDetailsItems(from: PojoCatchDetails): List<CatchDetailsItem> {
        // Both formatters are created per call, so no SimpleDateFormat instance is shared between
        // calls. The pattern gives the full month name, two-digit day, four-digit year and a
        // 12-hour clock with an AM/PM marker, in the default locale.
        val formatterDateTime = SimpleDateFormat("MMMM dd, yyyy hh:mm aa", Locale.getDefault())
        // Time-only pattern for sunrise and sunset: 6:05 in the morning renders as 06:05 AM in an
        // English locale.
        val formatterTime = SimpleDateFormat("hh:mm aa", Locale.getDefault())

        // Map details
        return mutableListOf<CatchDetailsItem>().apply {
            // Header
            add(
                CatchDetailsItem.CatchDetailsHeader(
                    fishName = from.speciesName,
                    length = from.length,
                    weight = from.weight,
                    imageUrl = from.catchImageUrl
                )
            )
            // Edibility
            add(CatchDetailsItem.CatchEdibility(from.edibility))
            // Basic information
            add(
                CatchDetailsItem.CatchBasicInfo(
                    catchTime = formatterDateTime.formatMillis(from.catchDate),
                    catchLocation = if (from.catchLocLat != null && from.catchLocLong != null) ModelLocation(
                        lat = from.catchLocLat,
                        lng = from.catchLocLong
                    ) else null,
                    catchAndRelease = from.catchAndRelease,
                    tagId = from.tagId,
                    baitsAndLures = from.baitAndLuresUsed?.takeIf { it.isNotEmpty() }
                        ?.joinToString(separator = "\n") { it.name },
                    method = from.fishingMethodUsed?.name,
                    notes = from.notes
                )
            )
            // Weather
            from.weatherDetails?.let { weather ->
                // Basic
                add(
                    CatchDetailsItem.WeatherDetailsBasic(
                        temperature = (weather.airTemp ?: 0.0).roundToInt()
                            .toString(),
                        skyClearity = weather.skyClearity.orEmpty(),
                        iconRes = DrawableResolver.getInstance(context)
                            .resolveDrawableId(weather.icon),
                        detailsList = mutableListOf<ModelWeatherSubdetail>().apply {
                            // Wave, wind, precipitation and pressure are added in this order, each
                            // only when its value is non-null. When all four are null, the basic
                            // item carries an empty list.
                            weather.waveHeight?.also {
                                add(
                                    ModelWeatherSubdetail(
                                        icon = R.drawable.ic_wave,
                                        title = R.string.label_wave_height,
                                        value = it,
                                        up = null
                                    )
                                )
                            }
                            weather.windSpeed?.also {
                                add(
                                    ModelWeatherSubdetail(
                                        icon = R.drawable.ic_wind,
                                        title = R.string.label_wind_speed,
                                        value = it,
                                        up = null
                                    )
                                )
                            }
                            weather.precipitation?.also {
                                add(
                                    ModelWeatherSubdetail(
                                        icon = R.drawable.ic_cloud_rain,
                                        title = R.string.label_precipitation,
                                        value = it,
                                        up = null
                                    )
                                )
                            }
                            // Pressure is the only entry here with a trend. Exact "RISING" gives
                            // up = true and "FALLING" gives false. Null or any other text,
                            // including lowercase, gives null.
                            weather.baromatricPressure?.also {
                                add(
                                    ModelWeatherSubdetail(
                                        icon = R.drawable.ic_barometer,
                                        title = R.string.label_barometric_pressure,
                                        value = it,
                                        up = when (weather.baromatricPressureTrend) {
                                            "RISING" -> true
                                            "FALLING" -> false
                                            else -> null
                                        }
                                    )
                                )
                            }
                        }
                    )
                )
                // Tides
                weather.tideHeights?.also {
                    // Added whenever tideHeights is non-null, even if that list is empty. The
                    // catch date is passed as highlightTime, and a missing waveHeight becomes an
                    // empty string rather than dropping the item. tideTrend maps to up the same
                    // way as the pressure trend.
                    add(
                        CatchDetailsItem.TidesDetails(
                            waveHeight = weather.waveHeight.orEmpty(),
                            tidesData = TideHeightListMapper.toTideHeights(it),
                            highlightTime = from.catchDate,
                            up = when (weather.tideTrend) {
                                "RISING" -> true
                                "FALLING" -> false
                                else -> null
                            }
                        )
                    )
                }
                // Other details, only when any is present
                mutableListOf<ModelWeatherSubdetail>().apply {
                    // Collected into a separate list first, so that WeatherDetailsMore is added
                    // only when at least one of the seven values below is non-null.
                    weather.sunriseTime?.also {
                        // sunriseTime is converted with toLong and then formatted with the
                        // time-only pattern, so only hour, minute and AM/PM appear; sunset below
                        // works the same way.
                        add(
                            ModelWeatherSubdetail(
                                icon = R.drawable.ic_sunrise,
                                title = R.string.label_sunrise,
                                value = formatterTime.formatMillis(it.toLong()),
                                up = null
                            )
                        )
                    }
                    weather.sunsetTime?.also {
                        add(
                            ModelWeatherSubdetail(
                                icon = R.drawable.ic_sunset,
                                title = R.string.label_sunset,
                                value = formatterTime.formatMillis(it.toLong()),
                                up = null
                            )
                        )
                    }
                    weather.waterTemp?.also {
                        add(
                            ModelWeatherSubdetail(
                                icon = R.drawable.ic_water_temp,
                                title = R.string.label_water_temperature,
                                value = it,
                                up = null
                            )
                        )
                    }
                    weather.humidity?.also {
                        add(
                            ModelWeatherSubdetail(
                                icon = R.drawable.ic_humidity,
                                title = R.string.label_humidity,
                                value = it,
                                up = null
                            )
                        )
                    }
                    weather.uvIndex?.also {
                        add(
                            ModelWeatherSubdetail(
                                icon = R.drawable.ic_uv_ray,
                                title = R.string.label_uv,
                                value = it,
                                up = null
                            )
                        )
                    }
                    // Sky clarity is listed here when present, although the basic item also
                    // carries it. There, a null becomes an empty string instead of being omitted.
                    weather.skyClearity?.also {
                        add(
                            ModelWeatherSubdetail(
                                icon = R.drawable.ic_cloud,
                                title = R.string.label_sky_clarity,
                                value = it,
                                up = null
                            )
                        )
                    }
                    weather.moonPhase?.also {
                        add(
                            ModelWeatherSubdetail(
                                icon = R.drawable.ic_moon,
                                title = R.string.label_moon_phase,
                                value = it,
                                up = null
                            )
                        )
                    }
                }.takeIf { it.isNotEmpty() }?.also {
                    // takeIf yields null for an empty list, which skips this add.
                    add(CatchDetailsItem.WeatherDetailsMore(detailsList = it))
                }
            }
            // View regulations
            add(
                CatchDetailsItem.ViewRegulations(
                    speciesId = from.speciesId,
                    speciesName = from.speciesName
                )
            )
        }
    }
}
