/*
 * Checks how checkAccountAge sets the free-access flags from an account's first sign-in time,
 * given as an ISO-8601 date-time. Each test instance resets the shared PreferenceStore and builds
 * a new one from the application.
 */
package com.galnenix.utils

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import java.time.OffsetDateTime
import java.time.ZoneOffset
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppUtilsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val prefs = PreferenceStore.run { setInstance(null); getInstance(app) }

    /**
     * OffsetDateTime in UTC prints with a Z offset, e.g. ending in "Z".
     */
    private fun signedInDaysAgo(days: Long) =
        AppUtils.checkAccountAge(OffsetDateTime.now(ZoneOffset.UTC).minusDays(days).toString(), app)

    @Test
    fun freeAccessLastsThreeDaysFromTheFirstSignIn() {
        // Three days ago is still within free access; four days ago ends it.
        signedInDaysAgo(3)
        assertTrue(prefs.isFreeAccessAllowed)
        assertFalse(prefs.isFreeAccessEnded)
        signedInDaysAgo(4)
        assertFalse(prefs.isFreeAccessAllowed)
        assertTrue(prefs.isFreeAccessEnded)
        // An unparsable date does not clear the ended flag.
        AppUtils.checkAccountAge("not a date", app)
        assertTrue(prefs.isFreeAccessEnded)
    }

    @Test
    fun afterThreeDaysASubscriberLosesFreeAccessWithoutBeingMarkedEnded() {
        // With a promo applied, ten days on lose free access yet do not set the ended flag.
        prefs.setPromoApplied(true)
        signedInDaysAgo(10)
        assertFalse(prefs.isFreeAccessAllowed)
        assertFalse(prefs.isFreeAccessEnded)
    }
}
