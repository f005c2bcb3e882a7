/*
 * Checks PreferenceStore's scan entitlements, its pending-scan counter and its free-access and
 * promo flags. setUp clears the shared instance before each test, so each test works on a newly
 * built store.
 */
package com.galnenix.utils

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.galnenix.repository.models.ModelMetaData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the app class is not in the build yet
class PreferenceStoreTest {
    private lateinit var prefs: PreferenceStore

    @Before
    fun setUp() {
        PreferenceStore.setInstance(null)
        prefs = PreferenceStore.getInstance(ApplicationProvider.getApplicationContext())
    }

    @Test
    fun theServerCountsDecideTheScanEntitlements() {
        assertFalse(prefs.hasFreeScans || prefs.hasConsumableScans)
        // Metadata with a promo code and two non-zero scan counts turns on both entitlements.
        prefs.saveMetaData(ModelMetaData("SPRING", 2, 1, null, null, null))
        assertTrue(prefs.hasFreeScans && prefs.hasConsumableScans)
        // clearPromoData resets both counts and the stored promo code.
        prefs.clearPromoData()
        assertFalse(prefs.hasFreeScans || prefs.hasConsumableScans)
        assertNull(prefs.getPromoCode())
    }

    @Test
    fun pendingScansCountUpAndNeverBelowZero() {
        // A decrement at zero leaves the count at zero.
        prefs.decrementPendingScans()
        assertFalse(prefs.hasPendingScans)
        prefs.incrementPendingScans()
        prefs.incrementPendingScans()
        prefs.decrementPendingScans()
        // Two increments and one decrement leave 1.
        assertEquals(1, prefs.pendingScans)
    }

    @Test
    fun freeAccessAndPromoStayOffUntilGrantedAndEndWithLogout() {
        assertFalse(prefs.isFreeAccessAllowed || prefs.isSubscribed())
        prefs.setFreeAccessAllowed(true)
        prefs.setPromoApplied(true)
        assertTrue(prefs.isFreeAccessAllowed && prefs.isSubscribed())
        // clearAll turns both free access and the promo flag off again.
        prefs.clearAll()
        assertFalse(prefs.isFreeAccessAllowed || prefs.isPromoApplied)
    }
}
