package com.galnenix.utils

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import callbacks.ConsumableListener
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScanCountManagerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val prefs = PreferenceStore.getInstance(app).apply { clearAll() }
    private val manager = ScanCountManager.getOrCreate(app)

    @Test
    fun freeScansMakePremiumAndConsumableScansAPaidPlan() {
        assertFalse(manager.hasAnyEntitlement())
        prefs.setConsumableScans(2)
        assertTrue(manager.hasPaidPlanActive())
        assertFalse(manager.isPremiumActive())
        prefs.setFreeScans(1)
        assertTrue(manager.isPremiumActive())
        assertEquals(3, manager.getTotalScanCount())
    }

    @Test
    fun boughtScansTheServerMissedAreKeptAndCreditedOnce() {
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty("api.base.url", "http://127.0.0.1:$port/api/v1/")
        val stored = ScanRepository.getInstance(app)
        stored.addUnrewardedScans(-stored.unrewardedScans)

        assertFalse(consume(3)) // no server: the 3 bought scans are kept
        assertEquals(3, stored.unrewardedScans)
        val server = BackendServer.start(port)
        try {
            assertTrue(consume(0)) // the kept 3 are sent with the next report
            assertEquals(0, stored.unrewardedScans)
            assertTrue(consume(2))
            assertEquals(5, serverConsumableScans())
        } finally {
            server.stop()
        }
    }

    private fun consume(count: Int): Boolean {
        var answer: Boolean? = null
        manager.consumeScans(count, object : ConsumableListener {
            override fun onConsumableUpdated(success: Boolean) { answer = success }
        })
        val end = System.currentTimeMillis() + 10_000
        while (answer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answer!!
    }

    private fun serverConsumableScans(): Int =
        java.net.URL("${System.getProperty("api.base.url")}user/consumable-scans").openConnection().let {
            it as java.net.HttpURLConnection
            it.requestMethod = "POST"
            it.doOutput = true
            it.setRequestProperty("Content-Type", "application/json")
            it.outputStream.use { out -> out.write("{\"consumable\":0}".toByteArray()) }
            Regex("\"consumable\":(\\d+)").find(it.inputStream.reader().readText())!!.groupValues[1].toInt()
        }
}
