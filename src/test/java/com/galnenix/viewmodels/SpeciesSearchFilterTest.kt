/*
 * Checks that every pairing of search tab and favourite, kosher and poisonous toggle lists exactly
 * the expected species. The test fills the database with sixteen known rows and marks the species
 * cache fresh. It then drives SearchViewModel through each case. Each time it polls the view
 * model's species LiveData until the listed names match, or until five seconds pass. A toggle that
 * is on keeps only rows carrying that flag, and a toggle that is off keeps rows either way.
 */
package com.galnenix.viewmodels

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import backend.TestBackend
import com.galnenix.repository.local.AppDatabase
import com.galnenix.repository.local.entities.EntitySpecies
import com.galnenix.utils.AppPreferences
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The search tabs and the favourite / kosher / poisonous toggles, through SearchViewModel and FishRepository to the DAO. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SpeciesSearchFilterTest {

    @Test
    fun eachTabAndToggleCombinationListsOnlyTheSpeciesItFilters() {
        // The value is read and dropped; only the evaluation of TestBackend.url matters here, and
        // it comes before the database and the view model are touched.
        TestBackend.url
        val app = ApplicationProvider.getApplicationContext<Application>()
        // One species per water and flag combination, named water + favourite + kosher + poisonous: "S101" is a
        // saltwater favourite that is poisonous but not kosher.
        val rows = listOf("S", "F").flatMap { water ->
            (0..7).map { Integer.toBinaryString(8 + it).substring(1) }.map { bits ->
                EntitySpecies(water + bits, water + bits, "sci", null, null, null, null, bits[0] == '1', null, null, null,
                    bits[1] == '1', bits[2] == '1', water == "S", water == "F")
            }
        }
        val dao = AppDatabase.getInstance(app).appDao
        // The clear and insert run on a separate thread and join() waits for it, so all sixteen
        // rows exist before the view model is built.
        thread { dao.clearSpecies(); dao.insertSpecies(rows.toMutableList()) }.join()
        AppPreferences.getInstance(app).updateSpeciesTimestamp() // the cache is fresh, so nothing is downloaded
        val vm = SearchViewModel(app)

        // Sets all three toggles first and then the tab, and then polls until the shown names
        // equal the expected string.
        fun shown(type: SearchType, fav: Boolean, kosher: Boolean, poisonous: Boolean, expected: String) {
            vm.updateSpeciesFilter(fav, kosher, poisonous)
            vm.handleType(type)
            var names: String? = null
            val end = System.currentTimeMillis() + 5000
            // The loop ends as soon as the expected names appear; if they never do within 5000 ms,
            // the last value seen, or null, fails the assertion.
            while (names != expected && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
                // Stays null while the LiveData has no value yet; otherwise the names are joined
                // with single spaces in list order.
                names = vm.getSpeciesData().value?.joinToString(" ") { it.name }
            }
            assertEquals("$type fav=$fav kosher=$kosher poisonous=$poisonous", expected, names)
        }

        // With no toggles on, all sixteen rows are expected in case-insensitive name order: F000
        // through F111, then S000 through S111.
        shown(SearchType.ALL, false, false, false, rows.map { it.name }.sortedBy { it.lowercase() }.joinToString(" "))
        shown(SearchType.SALTWATER, true, false, false, "S100 S101 S110 S111")
        // Kosher and poisonous both on keeps only saltwater rows whose last two digits are 1, so
        // favourite may be either.
        shown(SearchType.SALTWATER, false, true, true, "S011 S111")
        shown(SearchType.SALTWATER, true, true, true, "S111")
        shown(SearchType.FRESHWATER, false, false, true, "F001 F011 F101 F111")
        shown(SearchType.FRESHWATER, true, true, false, "F110 F111")
        shown(SearchType.ALL, false, true, false, "F010 F011 F110 F111 S010 S011 S110 S111")
        shown(SearchType.ALL, true, false, true, "F101 F111 S101 S111")
    }
}
