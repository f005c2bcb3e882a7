package com.galnenix.viewmodels

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.scan.SearchingObject
import com.galnenix.repository.remote.ApiClientProvider
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.MyLocationManager
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.onesignal.OneSignal
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.sun.net.httpserver.HttpServer
import detector.ObjectDetector
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A finished scan takes one scan off the account only when matches came back, and never for a premium
 * subscriber, during free access or under a 100 % promo. The app's API and the purchases backend are
 * answered by a local server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScanCountDeductionTest {
    @Volatile private var matches = true
    @Volatile private var premium = false
    private val deductions = AtomicInteger()

    private fun startServer(): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val path = ex.requestURI.path
            ex.requestBody.readAllBytes()
            val body = when {
                path.endsWith("/user/catches") -> """{"body":{"data":{"catchId":"c1","global":[],"local":""" +
                    (if (matches) """[{"legacyId":1,"speciesId":"s1","matchesId":"m1","name":"Snook","scientificName":"C. undecimalis","percentageMatched":90.0}]"""
                    else "[]") + "}}}"
                path.endsWith("-scans") -> { deductions.incrementAndGet(); """{"body":{"data":{"consumable":4}}}""" }
                path.startsWith("/v1/subscribers/") -> """{"request_date":"2025-01-01T00:00:00Z","request_date_ms":1735689600000,
                    "subscriber":{"first_seen":"2024-01-01T00:00:00Z","original_app_user_id":"u1","subscriptions":{},"other_purchases":{},
                    "entitlements":""" + (if (premium) """{"Pro":{"expires_date":null,"product_identifier":"pro","purchase_date":"2024-01-01T00:00:00Z"}}""" else "{}") +
                    ""","non_subscriptions":{"pro":[{"id":"p1","is_sandbox":true,"original_purchase_date":"2024-01-01T00:00:00Z","purchase_date":"2024-01-01T00:00:00Z","store":"play_store"}]}}}"""
                else -> "{}"
            }.toByteArray()
            ex.responseHeaders.set("Content-Type", "application/json")
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        start()
    }

    @Test
    fun aScanIsDeductedOnlyForMatchesWithoutPremiumFreeAccessOrPromo() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        val server = startServer()
        val port = server.address.port
        System.setProperty("api.base.url", "http://127.0.0.1:$port/api/v1/")
        // the client is built once per run; drop one an earlier test built for another address
        ApiClientProvider::class.java.getDeclaredField("client").apply { isAccessible = true }.set(null, null)
        FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("k").setProjectId("p").build())
        OneSignal.initWithContext(app, "00000000-0000-0000-0000-000000000000")
        Purchases.proxyURL = URL("http://127.0.0.1:$port/")
        Purchases.configure(PurchasesConfiguration.Builder(app, "goog_test").appUserID("u1").build())
        MyLocationManager.getInstance(app) // made on the main thread at start-up, as the home screen does
        val prefs = AppPreferences.getInstance(app)
        prefs.setFreeScans(5)
        val vm = PhotoDetectionViewModel(app)
        var results = 0
        vm.searchObject.observeForever { if (it != null) results++ }

        fun deducted(hasMatches: Boolean, isPremium: Boolean, freeAccess: Boolean, promo: Boolean): Int {
            matches = hasMatches; premium = isPremium; deductions.set(0)
            prefs.setFreeAccessAllowed(freeAccess)
            prefs.setPromoApplied(promo)
            Purchases.sharedInstance.invalidateCustomerInfoCache()
            val recognition = ObjectDetector.Recognition("0", "fish", 0.9f, RectF(0f, 0f, 8f, 8f), true)
            val before = results
            vm.onFishDetected(SearchingObject(recognition, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)))
            val end = System.currentTimeMillis() + 12000
            var settled = 0L
            while (deductions.get() == 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
                // after the result is shown, the premium check (its request may wait up to 5 s) and the count update get 6 s
                if (results > before && settled == 0L) settled = System.currentTimeMillis() + 6000
                if (settled != 0L && System.currentTimeMillis() > settled) break
            }
            assertEquals("search result shown", before + 1, results)
            return deductions.get()
        }

        try {
            assertEquals("premium", 0, deducted(hasMatches = true, isPremium = true, freeAccess = false, promo = false))
            assertEquals("matches", 1, deducted(hasMatches = true, isPremium = false, freeAccess = false, promo = false))
            assertEquals("no matches", 0, deducted(hasMatches = false, isPremium = false, freeAccess = false, promo = false))
            assertEquals("free access", 0, deducted(hasMatches = true, isPremium = false, freeAccess = true, promo = false))
            assertEquals("100 % promo", 0, deducted(hasMatches = true, isPremium = false, freeAccess = false, promo = true))
        } finally {
            server.stop(0)
        }
    }
}
