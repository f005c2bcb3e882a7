package app.mapper

import android.content.Context
import app.ui.helpers.DrawableResolver
import app.ui.helpers.formatMillis
import com.galnenix.repository.models.CatchDetailsItem
import com.galnenix.repository.models.ModelLocation
import com.galnenix.repository.models.ModelWeatherSubdetail
import com.galnenix.repository.remote.pojo.PojoCatchDetails
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Builds the row list for one catch's detail screen from a single PojoCatchDetails.
 */
class CatchDetailsItemMapper(private val context: Context) {

    /**
     * Rows come out in fixed order: header, edibility, basic info, weather rows only when
     * weatherDetails is non-null, and view regulations last. Location is set only when both
     * coordinates are present. An empty bait list gives null rather than an empty string. A null
     * airTemp shows as "0", and 21.5 rounds to "22".
     */
    fun toCatchDetailsItems(from: PojoCatchDetails): List<CatchDetailsItem> {
        // SimpleDateFormat holds mutable state, so both formatters are built per call instead of
        // shared. The patterns give a spelled-out month in the device locale and a 12-hour clock
        // with AM/PM marker.
        val formatterDateTime = SimpleDateFormat("MMMM dd, yyyy hh:mm aa", Locale.getDefault())
        val formatterTime = SimpleDateFormat("hh:mm aa", Locale.getDefault())

        // Map details
        return mutableListOf<CatchDetailsItem>().apply {
            // Header
            add(
                CatchDetailsItem.CatchDetailsHeader(
                    name = from.speciesName,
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
                    date = formatMillis(formatterDateTime, from.catchDate),
                    location = if (from.catchLocLat != null && from.catchLocLong != null) ModelLocation(
                        lat = from.catchLocLat,
                        lng = from.catchLocLong
                    ) else null,
                    catchAndRelease = from.catchAndRelease,
                    tagId = from.tagId,
                    baitAndLures = from.baitAndLuresUsed?.takeIf { it.isNotEmpty() }
                        ?.joinToString(separator = "\n") { it.name },
                    fishingMethod = from.fishingMethodUsed?.name,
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
                        weather = weather.skyClearity.orEmpty(),
                        image = DrawableResolver.getInstance(context)
                            .resolveDrawableId(weather.icon),
                        details = mutableListOf<ModelWeatherSubdetail>().apply {
                            // Each subdetail is added only when its value is non-null, and this
                            // order is the order shown; reordering the blocks reorders the rows.
                            weather.waveHeight?.also {
                                add(
                                    ModelWeatherSubdetail(
                                        iconId = R.drawable.ic_wave,
                                        labelId = R.string.label_wave_height,
                                        detail = it
                                    )
                                )
                            }
                            weather.windSpeed?.also {
                                add(
                                    ModelWeatherSubdetail(
                                        iconId = R.drawable.ic_wind,
                                        labelId = R.string.label_wind_speed,
                                        detail = it
                                    )
                                )
                            }
                            weather.precipitation?.also {
                                add(
                                    ModelWeatherSubdetail(
                                        iconId = R.drawable.ic_cloud_rain,
                                        labelId = R.string.label_precipitation,
                                        detail = it
                                    )
                                )
                            }
                            // The trend flag is true for "RISING", false for "FALLING", and null
                            // for any other or missing trend, including other letter cases.
                            weather.baromatricPressure?.also {
                                add(
                                    ModelWeatherSubdetail(
                                        iconId = R.drawable.ic_barometer,
                                        labelId = R.string.label_barometric_pressure,
                                        detail = it,
                                        markUp = when (weather.baromatricPressureTrend) {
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
                    // Added whenever tideHeights is non-null, even if it is empty. A missing
                    // waveHeight shows as an empty string.
                    add(
                        CatchDetailsItem.TidesDetails(
                            wave = weather.waveHeight.orEmpty(),
                            heights = TideHeightListMapper.toTideHeights(it),
                            dateInMs = from.catchDate,
                            trend = when (weather.tideTrend) {
                                "RISING" -> true
                                "FALLING" -> false
                                else -> null
                            }
                        )
                    )
                }
                // Other details, only when any is present
                mutableListOf<ModelWeatherSubdetail>().apply {
                    // Sunrise and sunset are converted with toLong and shown with the time-only
                    // formatter.
                    weather.sunriseTime?.also {
                        add(
                            ModelWeatherSubdetail(
                                iconId = R.drawable.ic_sunrise,
                                labelId = R.string.label_sunrise,
                                detail = formatMillis(formatterTime, it.toLong())
                            )
                        )
                    }
                    weather.sunsetTime?.also {
                        add(
                            ModelWeatherSubdetail(
                                iconId = R.drawable.ic_sunset,
                                labelId = R.string.label_sunset,
                                detail = formatMillis(formatterTime, it.toLong())
                            )
                        )
                    }
                    weather.waterTemp?.also {
                        add(
                            ModelWeatherSubdetail(
                                iconId = R.drawable.ic_water_temp,
                                labelId = R.string.label_water_temperature,
                                detail = it
                            )
                        )
                    }
                    weather.humidity?.also {
                        add(
                            ModelWeatherSubdetail(
                                iconId = R.drawable.ic_humidity,
                                labelId = R.string.label_humidity,
                                detail = it
                            )
                        )
                    }
                    weather.uvIndex?.also {
                        add(
                            ModelWeatherSubdetail(
                                iconId = R.drawable.ic_uv_ray,
                                labelId = R.string.label_uv,
                                detail = it
                            )
                        )
                    }
                    // Sky clarity also fills the basic row's weather text, so a non-null value is
                    // shown twice.
                    weather.skyClearity?.also {
                        add(
                            ModelWeatherSubdetail(
                                iconId = R.drawable.ic_cloud,
                                labelId = R.string.label_sky_clarity,
                                detail = it
                            )
                        )
                    }
                    weather.moonPhase?.also {
                        add(
                            ModelWeatherSubdetail(
                                iconId = R.drawable.ic_moon,
                                labelId = R.string.label_moon_phase,
                                detail = it
                            )
                        )
                    }
                }.takeIf { it.isNotEmpty() }?.also {
                    // This row is added only when at least one of the values above exists, so an
                    // all-null weather object adds no empty section.
                    add(CatchDetailsItem.WeatherDetailsMore(details = it))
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
