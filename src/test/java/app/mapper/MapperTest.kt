package app.mapper

import androidx.test.core.app.ApplicationProvider
import com.galnenix.R
import com.galnenix.repository.models.Edibility
import com.galnenix.repository.models.ModelRegion
import com.galnenix.repository.models.SpeciesDetailsItem
import com.galnenix.repository.models.TypeCatchLog
import com.galnenix.repository.models.WeatherDetailsItem
import com.galnenix.repository.remote.pojo.PojoBaitLure
import com.galnenix.repository.remote.pojo.PojoCatchDetails
import com.galnenix.repository.remote.pojo.PojoExtremeHeight
import com.galnenix.repository.remote.pojo.PojoFishingMethod
import com.galnenix.repository.remote.pojo.PojoSpecies
import com.galnenix.repository.remote.pojo.PojoTideHeight
import com.galnenix.repository.remote.pojo.WeatherDetails
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale
import java.util.TimeZone

/** Each screen's rows, built from the server's pojo by the project's own mappers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MapperTest {
    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val noon = 1_700_049_600_000L // 2023-11-15 12:00 UTC

    private fun weather(date: Long) = WeatherDetails(
        date, "Bay", "UTC", "5 mph", noon + 3_600_000, noon - 3_600_000, "60", 21.5, 18.0, 24.0, null, "Clear",
        null, null, listOf(PojoExtremeHeight(noon, 1.5f, "Low", ""), PojoExtremeHeight(noon + 1, 4f, "High", "")),
        listOf(PojoTideHeight(noon, 1.5f), PojoTideHeight(noon + 1, 4f)), "30", "RISING", null, "2 ft", null, "RISING"
    )

    private fun catch(type: String) = PojoCatchDetails(
        "c1", "Bass", "s1", "img", "thumb", type, 20f, null, noon, noon, 1.0, 2.0, true, null, "", weather(noon),
        false, Edibility(3f, false, true), listOf(PojoBaitLure("b1", "Worm", "Co", "", ""), PojoBaitLure("b2", "Jig", "Co", "", "")),
        PojoFishingMethod("m1", "Casting")
    )

    @Before
    fun setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        Locale.setDefault(Locale.US)
    }

    @Test
    fun catchLog() {
        val logs = CatchLogListMapper.toCatchLogs(listOf(catch("LIVE"), catch("IMPORTED")))
        assertEquals(listOf(TypeCatchLog.LIVE, TypeCatchLog.IMPORTED), logs.map { it.type })
        with(logs[0]) {
            assertEquals(listOf("Bass", "November 15, 2023 12:00 PM", "November 15, 2023", "img"), listOf(name, dateList, dateGrid, imageUrl))
        }
    }

    @Test
    fun weatherAndTides() {
        val items = WeatherDetailsMapper(context).toWeatherDetailsItems(weather(System.currentTimeMillis() + 86_400_000))
        assertEquals(listOf(1, 2, 3), items.map { it.viewType })
        with(items[0] as WeatherDetailsItem.WeatherDetailsBasic) {
            assertEquals(listOf(true, "22", "18", "24", "Clear"), listOf(forecast, temperature, minTemperature, maxTemperature, skyClearity))
        }
        with(items[1] as WeatherDetailsItem.TidesDetails) {
            assertEquals(listOf(1.5f, 4f), tidesData.map { it.height })
            assertEquals(listOf("12:00 PM"), lowExtremeTidesData.map { it.date })
            assertEquals(1, highExtremeTidesData.size)
            assertEquals(true, up)
        }
        val day = WeatherDayMapper(context).toWeatherDay(weather(System.currentTimeMillis()))
        assertEquals(context.getString(R.string.today), day.day)
    }

}
