package com.galnenix.repository.local

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.galnenix.repository.local.entities.EntitySpecies
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the app class is not in the build yet
class SpeciesDaoTest {

    private fun species(id: String, name: String, favourite: Boolean, saltWater: Boolean) =
        EntitySpecies(id, name, "sci", null, null, "[\"r1\"]", null, favourite, null, null, null, false, false, saltWater, !saltWater)

    @Test
    fun syncedSpeciesComeBackFromTheSaltwaterFavouriteSearch() {
        val dao = AppDatabase.getInstance(ApplicationProvider.getApplicationContext()).appDao
        // Two syncs through the repository's save path (replaceSpecies), off the main thread as the app runs them:
        // the second updates known ids, adds a new one and drops a missing one.
        thread {
            dao.deleteSpeciesList(mutableListOf(species("1", "Snook", true, true), species("2", "Bass", true, false),
                species("3", "Tarpon", false, true), species("4", "Grouper", true, true)))
            dao.deleteSpeciesList(mutableListOf(species("1", "Snook", false, true), species("2", "Bass", true, false),
                species("3", "Tarpon", true, true), species("5", "amberjack", true, true)))
        }.join()

        var rows: List<EntitySpecies>? = null
        dao.observeSpeciesRegulations("").observeForever { rows = it }
        val end = System.currentTimeMillis() + 5000
        while (rows == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(listOf("amberjack", "Tarpon"), rows?.map { it.name })
    }
}
