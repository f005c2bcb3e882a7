/*
 * Checks ScanCountManager's plan checks, worked out from the stored scan counts, and that scans
 * bought while a server report failed are credited on the next report exactly once. The consume
 * helper turns the callback-based consumeScans into a value by waiting on the main looper.
 */
package com.galnenix.utils

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import backend.TestBackend
import backend.TestBackend.await
import callbacks.ConsumableListener
import com.galnenix.repository.remote.ApiClientProvider
import com.galnenix.repository.remote.body.BodyScanCountUpdate
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScanCountManagerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * clearAll runs when each test instance is built, before the manager is obtained, so the
     * counts start at zero.
     */
    private val prefs = PreferenceStore.getInstance(app).apply { clearAll() }
    private val manager = ScanCountManager.getOrCreate(app)

    @Test
    fun freeScansMakePremiumAndConsumableScansAPaidPlan() {
        assertFalse(manager.hasAnyEntitlement())
        // Consumable scans alone give a paid plan but not premium; a free scan on top makes
        // premium active, and the total adds both: 2 + 1 = 3.
        prefs.setConsumableScans(2)
        assertTrue(manager.hasPaidPlanActive())
        assertFalse(manager.isPremiumActive())
        prefs.setFreeScans(1)
        assertTrue(manager.isPremiumActive())
        assertEquals(3, manager.getTotalScanCount())
    }

    @Test
    fun boughtScansTheServerMissedAreSentWithTheNextReportAndCreditedOnce() {
        TestBackend.url
        FirebaseAuth.getInstance().signInAnonymously() // a new account: no consumable scans
        val stored = ScanRepository.getInstance(app)
        // Tops the stored unrewarded count up to 3, whatever earlier tests left.
        stored.addUnrewardedScans(3 - stored.unrewardedScans) // 3 bought scans a failed report kept

        // Even a report of zero sends the three unrewarded scans and clears them.
        assertTrue(consume(0))
        assertEquals(0, stored.unrewardedScans)
        assertTrue(consume(2))
        val onServer = runBlocking { ApiClientProvider.apiClient.updateConsumableScans(BodyScanCountUpdate(0)) }
        // 3 credited once plus the 2 reported next gives 5; had the three been credited again, the
        // count would be 8.
        assertEquals(5, onServer.body()!!.body!!.data.consumable)
    }

    /**
     * answer stays null until the listener runs, and await idles the main looper until it is set,
     * failing after 10 s.
     */
    private fun consume(count: Int): Boolean {
        var answer: Boolean? = null
        manager.consumeScans(count, object : ConsumableListener {
            override fun onConsumableUpdated(success: Boolean) { answer = success }
        })
        return await { answer }
    }
}
