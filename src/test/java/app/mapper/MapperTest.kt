/*
 * Robolectric tests that feed hand-built server objects through the catch-log, catch-details,
 * weather, weather-day and species-details mappers, then check the row view types, their order and
 * the formatted fields. The weather and catch helpers build one fixed catch whose weather and
 * tides sit at the noon timestamp, so the expected dates and tide highlight follow from it. setUp
 * pins the default time zone to UTC and the locale to US before each test, so the formatted
 * strings match on any host.
 */
package app.mapper

import androidx.test.core.app.ApplicationProvider
import com.galnenix.R
import com.galnenix.repository.models.CatchDetailsItem
import com.galnenix.repository.models.Edibility
import com.galnenix.repository.models.LocationState
import com.galnenix.repository.models.ModelLocation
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
    /**
     * A getter, so each use asks the provider for the current application context rather than
     * keeping one captured at construction.
     */
    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * The other fixed times in the fixtures are offsets from this one.
     */
    private val noon = 1_700_049_600_000L // 2023-11-15 12:00 UTC

    /**
     * Its two tide heights go from 1.5 to 4, one millisecond apart, and its trend fields read
     * RISING, matching the up flags the tests expect.
     */
    private fun weather(date: Long) = WeatherDetails(
        date, "Bay", "UTC", "5 mph", noon + 3_600_000, noon - 3_600_000, "60", 21.5, 18.0, 24.0, null, "Clear",
        null, null, listOf(PojoExtremeHeight(noon, 1.5f, "Low", ""), PojoExtremeHeight(noon + 1, 4f, "High", "")),
        listOf(PojoTideHeight(noon, 1.5f), PojoTideHeight(noon + 1, 4f)), "30", "RISING", null, "2 ft", null, "RISING"
    )

    /**
     * Only the type string varies between catches; the rest is one fixed catch with two baits,
     * Worm then Jig, and one method.
     */
    private fun catch(type: String) = PojoCatchDetails(
        "c1", "Bass", "s1", "img", "thumb", type, 20f, null, noon, noon, 1.0, 2.0, true, null, "", weather(noon),
        false, Edibility(3f, false, true), listOf(PojoBaitLure("b1", "Worm", "Co", "", ""), PojoBaitLure("b2", "Jig", "Co", "", "")),
        PojoFishingMethod("m1", "Casting")
    )

    @Before
    fun setUp() {
        // Without this, the expected 12:00 PM strings would move with the host's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        Locale.setDefault(Locale.US)
    }

    @Test
    fun catchLog() {
        // LIVE and IMPORTED map to the enum values of the same names, in input order.
        val logs = CatchLogListMapper.toCatchLogs(listOf(catch("LIVE"), catch("IMPORTED")))
        assertEquals(listOf(TypeCatchLog.LIVE, TypeCatchLog.IMPORTED), logs.map { it.type })
        with(logs[0]) {
            // dateList carries the date and time, dateGrid the date only; both are the noon
            // timestamp formatted in UTC.
            assertEquals(listOf("Bass", "November 15, 2023 12:00 PM", "November 15, 2023", "img"), listOf(name, dateList, dateGrid, imageUrl))
        }
    }

    @Test
    fun catchDetails() {
        val items = CatchDetailsItemMapper(context).toCatchDetailsItems(catch("LIVE"))
        // The rows are not sorted by view type: index 1 has type 2 and index 2, the basic info,
        // has type 1, and the casts below rely on this exact order.
        assertEquals(listOf(0, 2, 1, 3, 4, 5, 6), items.map { it.viewType })
        assertEquals("Bass", (items[0] as CatchDetailsItem.CatchDetailsHeader).fishName)
        with(items[2] as CatchDetailsItem.CatchBasicInfo) {
            // Baits are joined with a newline, in list order.
            assertEquals(listOf("Worm\nJig", "Casting", 1.0), listOf(baitsAndLures, method, catchLocation?.lat))
        }
        with(items[3] as CatchDetailsItem.WeatherDetailsBasic) {
            // 21.5 is shown as 22, rounded with no decimals rather than truncated.
            assertEquals("22", temperature)
            // Exactly three detail rows, in this order.
            assertEquals(listOf(R.string.label_wave_height, R.string.label_wind_speed, R.string.label_barometric_pressure), detailsList.map { it.title })
            assertEquals(true, detailsList.last().up)
        }
        with(items[4] as CatchDetailsItem.TidesDetails) {
            // Both tide points are kept, and the highlight is the noon point, the first tide time.
            assertEquals(listOf(2, noon, true), listOf(tidesData.size, highlightTime, up))
        }
        assertEquals(R.string.label_sunrise, (items[5] as CatchDetailsItem.WeatherDetailsMore).detailsList[0].title)
    }

    @Test
    fun weatherAndTides() {
        // A date a day ahead; the mapper reports such a record with forecast set to true, and
        // these rows use view types 1 to 3.
        val items = WeatherDetailsMapper(context).toWeatherDetailsItems(weather(System.currentTimeMillis() + 86_400_000))
        assertEquals(listOf(1, 2, 3), items.map { it.viewType })
        with(items[0] as WeatherDetailsItem.WeatherDetailsBasic) {
            assertEquals(listOf(true, "22", "18", "24", "Clear"), listOf(forecast, temperature, minTemperature, maxTemperature, skyClearity))
        }
        with(items[1] as WeatherDetailsItem.TidesDetails) {
            // The 1.5 Low extreme gives the single low entry, formatted as a time of day (12:00 PM
            // in UTC); the 4 High extreme gives the single high entry.
            assertEquals(listOf(1.5f, 4f), tidesData.map { it.height })
            assertEquals(listOf("12:00 PM"), lowExtremeTidesData.map { it.date })
            assertEquals(1, highExtremeTidesData.size)
            assertEquals(true, up)
        }
        // A date of now is named by the today string resource.
        val day = WeatherDayMapper(context).toWeatherDay(weather(System.currentTimeMillis()))
        assertEquals(context.getString(R.string.today), day.day)
    }

    @Test
    fun speciesDetails() {
        // The entity is copied with JSON strings for images, regulations and profile, which the
        // detail mapper parses into header, regulation and profile rows.
        val entity = SpeciesMapper2.toSpecies(PojoSpecies("s1", "Bass", "Micropterus", null, null, null, null, true, false, false, false, true)).copy(
            referenceImgUrls = """["a.jpg","b.jpg"]""",
            regulations = """{"id":"r1","isProhibited":false,"measurement":"Total length","edibility":{"edibility":3,"poisonous":false,"kosher":true},
                "currentSeason":{"seasonDTO":{"startDate":"01/01","endDate":"12/31","type":"OPEN"},"restrictions":{"bagLimit":"5","aggregateLimit":"4"}},
                "seasons":[{"startDate":"01/01","endDate":"12/31","type":"OPEN"}],"addInfo":"Note","hideSeason":false}""",
            profile = """{"appearance":"Green","baitsAndLures":[{"name":"Worm","companyName":"Co","imageUrl":"","affiliateLinks":""}]}"""
        )
        // The state and country fields give the "Ohio, US" row and the name gives the "North" row.
        val region = ModelRegion("z1", "North", "US", "Ohio", "REGION", null)
        val parsed = SpeciesDetailsMapper(context).parseSpeciesDetail(
            SpeciesDetailMapper.toSpeciesDetail(entity) to LocationState.LocationManual(region, null, ModelLocation(1.0, 2.0))
        )
        assertEquals(listOf("Bass", "Micropterus", listOf("a.jpg", "b.jpg"), true), with(parsed.header) { listOf(name, scientificName, referenceImageUrls, favourite) })
        // The full regulation row sequence, in which some view types repeat for repeated row
        // kinds; adding or reordering any row changes this list.
        assertEquals(listOf(3, 6, 7, 5, 4, 10, 8, 11, 8, 11, 9, 12, 4, 10, 13, 12, 4, 10, 14, 12, 0, 17, 18, 0), parsed.regulations.map { it.viewType })
        assertEquals(listOf(15, 16, 17, 18, 0), parsed.profile.map { it.viewType })
        // bagLimit comes from currentSeason.restrictions: 5, not the aggregate limit of 4.
        assertEquals("5", (parsed.regulations[0] as SpeciesDetailsItem.CurrentSeason).bagLimit)
        // Exactly two location rows: state with country, then the region name.
        assertEquals(listOf("Ohio, US", "North"), parsed.regulations.filterIsInstance<SpeciesDetailsItem.LocationInfo>().map { it.value })
    }
}
