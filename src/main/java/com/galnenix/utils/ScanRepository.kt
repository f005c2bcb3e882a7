package com.galnenix.utils

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * ScanRepository keeps persistent user and application state in [SharedPreferences]:
 * - Guest login flag.
 * - First run tracking.
 * - Count of unrewarded scans.
 * - FCM (Firebase Cloud Messaging) token.
 *
 * A single instance is shared through the companion object.
 */
class ScanRepository private constructor(context: Context) {

    /**
     * The file is opened on first property access, not when the instance is built.
     */
    private val preferences: SharedPreferences by lazy {
        openPreferences(context)
    }

    val fcmToken: String?
        get() = preferences.getString(KEY_FCM_TOKEN, null)

    /**
     * This defaults to true when the key was never written, so a fresh install counts as a first
     * run until markFirstRunDone is called.
     */
    val isFirstRun: Boolean
        get() = preferences.getBoolean(KEY_FIRST_RUN, true)

    val unrewardedScans: Int
        get() = preferences.getInt(KEY_UNREWARDED_SCANS, 0)

    /**
     * True when there is a current Firebase user and it is anonymous.
     */
    val isUserVerified: Boolean
        get() {
            val firebaseUser = AuthManager.getInstance().getCurrentUser()
            // With no current user this is false, and isAnonymous is not read.
            return firebaseUser != null && firebaseUser.isAnonymous
        }

    fun addUnrewardedScans(scanCount: Int) {
        val editor = preferences.edit()
        // This adds to the stored total rather than replacing it. A stored 2 plus scanCount 3
        // stores 5, and a negative scanCount lowers the total.
        editor.putInt(KEY_UNREWARDED_SCANS, unrewardedScans + scanCount)
        editor.apply()
    }

    /**
     * Marks the first run as done.
     */
    fun markFirstRunDone() {
        preferences.edit()
            .putBoolean(KEY_FIRST_RUN, false)
            .apply()
    }

    fun setFcmToken(token: String) {
        val editor = preferences.edit()
        editor.putString(KEY_FCM_TOKEN, token)
        editor.apply()
    }

    fun setGuestLoggedIn(isGuestLoggedIn: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean(KEY_IS_GUEST_LOGGED_IN, isGuestLoggedIn)
        editor.apply()
    }

    companion object Factory {

        private const val PREF_KEY = "fish_verify_permanent"
        private const val KEY_FCM_TOKEN = "key_fcm_token"
        private const val KEY_FIRST_RUN = "key_first_run"
        private const val KEY_UNREWARDED_SCANS = "key_unrewarded_scans"
        private const val KEY_IS_GUEST_LOGGED_IN = "key_guest_logged_in"

        private var instance: ScanRepository? = null

        private fun openPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
        }

        fun getInstance(): ScanRepository? {
            return instance
        }

        fun setInstance(repository: ScanRepository?) {
            instance = repository
        }

        /**
         * Only the first call builds the instance; later calls return it and ignore their
         * argument.
         */
        fun getInstance(application: Application): ScanRepository {
            val existing = getInstance()
            if (existing != null) {
                return existing
            }
            setInstance(ScanRepository(application))
            return getInstance()!!
        }
    }
}

typealias PermanentPrefs = ScanRepository
