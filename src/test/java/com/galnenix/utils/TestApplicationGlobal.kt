package com.galnenix.utils

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Service
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import backend.TestBackend
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric runs this test twin (found by its name) in place of [ApplicationGlobal]. Robolectric answers
 * bindService with a null binder; the one service the app binds is the Firebase sessions service its manifest
 * declares, so that service is started here and its binder handed to binders, as Android would. An activity's
 * context is a visual one, tied to the display the activity shows on (Context.getDisplay answers), as on a device.
 */
class TestApplicationGlobal : ApplicationGlobal() {
    override fun onCreate() {
        TestBackend.url // the API client the app builds points at the backend stand-in
        System.setProperty("robolectric.createActivityContexts", "true")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName("com.google.firebase.sessions.SessionLifecycleService") as Class<Service>
        val intent = Intent(this, type)
        shadowOf(this).setComponentNameAndServiceForBindService(intent.component, Robolectric.setupService(type).onBind(intent))
        describeDevice()
        super.onCreate()
    }

    /** What a phone has and Robolectric's does not: a Google account, and a GPS fix (Tampa Bay, in the catalogue's regions). */
    private fun describeDevice() {
        shadowOf(AccountManager.get(this)).addAccount(Account("pat.angler@gmail.com", "com.google"))
        shadowOf(getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 27.77; longitude = -82.64; accuracy = 8f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }
}
