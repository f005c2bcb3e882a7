package com.galnenix.viewmodels

import android.app.Application
import android.graphics.Bitmap
import android.graphics.RectF
import androidx.test.core.app.ApplicationProvider
import app.scan.SearchingObject
import backend.TestBackend.await
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.MyLocationManager
import com.google.firebase.auth.FirebaseAuth
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.EntitlementInfos
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.Store
import detector.ObjectDetector
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * A finished scan takes one scan off the account only when matches came back, and never for a premium
 * subscriber or during free access (which a 100 % promo grants).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real JPEGs, matched by their colour
class ScanCountDeductionTest {

    @Test
    fun aScanIsDeductedOnlyForMatchesWithoutPremiumOrFreeAccess() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        FirebaseAuth.getInstance().signInAnonymously() // a new account holds 3 free scans
        MyLocationManager.getInstance(app) // made on the main thread at start-up, as the home screen does
        val prefs = AppPreferences.getInstance(app)
        prefs.setFreeScans(3)
        val paid = CustomerInfo(EntitlementInfos(mapOf("Pro" to EntitlementInfo("Pro", true, true, Store.PLAY_STORE, "pro"))))
        val vm = PhotoDetectionViewModel(app)

        fun scan(colour: Long, premium: Boolean = false, freeAccess: Boolean = false) {
            Purchases.sharedInstance.customerInfo = if (premium) paid else CustomerInfo()
            prefs.setFreeAccessAllowed(freeAccess)
            val photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).apply { eraseColor(colour.toInt()) }
            vm.onFishDetected(SearchingObject(ObjectDetector.Recognition("0", "fish", 0.9f, RectF(0f, 0f, 32f, 32f), true), photo))
            await { vm.searchObject.value?.takeIf { it.detectedObject.image === photo } }
        }

        val snook = 0xFFB4AF8C
        scan(snook, premium = true)
        scan(0xFF0000FF) // no species is blue: no matches
        scan(snook, freeAccess = true)
        scan(snook) // the one scan deducted
        await { prefs.freeScans.takeIf { it != 3 } }
        Thread.sleep(500) // time for a wrongful second deduction to land
        assertEquals(2, await { prefs.freeScans })
    }
}
