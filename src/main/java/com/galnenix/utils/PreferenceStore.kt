/*
 * Persists the app's scan counters, promo and referral values, UI flags and JSON-cached lists in
 * one private SharedPreferences file, and hands out one shared instance through the companion.
 * Every getter reads straight from the preferences with a fixed default, so a key that was never
 * written, or was removed, reads as 0, false, null or the stated default. Every setter opens its
 * own editor and calls apply, which updates the in-memory values at once and writes to disk later.
 * Lists and promo details are stored as JSON strings through a lazily created Gson. Changes to the
 * pending scan count also send a broadcast that other components can receive.
 */
package com.galnenix.utils

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.galnenix.repository.models.ModelLicense
import com.galnenix.repository.models.ModelLicenseType
import com.galnenix.repository.models.ModelMetaData
import com.galnenix.repository.models.PromoDetails
import com.galnenix.repository.remote.pojo.PojoCatchDetails
import com.google.gson.Gson
import java.util.concurrent.TimeUnit

/**
 * PreferenceStore reads and writes app state in SharedPreferences.
 *
 * A single instance is shared through the companion object. It holds:
 * - Free and consumable scan counters.
 * - Promotion and referral codes.
 * - Cached license and catch log lists.
 * - Feature flags for onboarding and UI elements.
 * - Pending scan tracking.
 */
class PreferenceStore private constructor(private val context: Context) {

    /**
     * The file is opened on first property access, not in the constructor, so creating the
     * instance does not touch storage until a value is read or written.
     */
    private val preferences: SharedPreferences by lazy {
        openPreferences(context)
    }

    private val gson: Gson by lazy {
        createGson()
    }

    val consumableScans: Int
        get() = preferences.getInt(KEY_CONSUMABLE_SCANS, 0)

    val freeScans: Int
        get() = preferences.getInt(KEY_FREE_SCANS, 0)

    val importScanCount: Int
        get() = getIntValue(IMPORT_SCANNED_COUNT)

    val liveScanCount: Int
        get() = getIntValue(LIVE_SCANNED_COUNT)

    /**
     * Falls back to "en" only when the key is absent; setSystemLanguage stores whatever it is
     * given.
     */
    val systemLanguage: String?
        get() = preferences.getString(KEY_SYSTEM_LANGUAGE, "en")

    val hasConsumableScans: Boolean
        get() = consumableScans > 0

    val hasFreeScans: Boolean
        get() = freeScans > 0

    val hasPendingScans: Boolean
        get() = pendingScans > 0

    val pendingScans: Int
        get() = preferences.getInt(KEY_PENDING_FREE_SCANS, 0)

    val isFreeAccessAllowed: Boolean
        get() = preferences.getBoolean(KEY_FREE_ACCESS_ALLOW, false)

    val isFreeAccessEnded: Boolean
        get() = preferences.getBoolean(KEY_FREE_ACCESS_ENDED, false)

    val isPromoApplied: Boolean
        get() = preferences.getBoolean(KEY_PROMO_APPLIED, false)

    /**
     * Reads true until disableRestorePurchases stores false, and reads true again after clearAll
     * removes the key.
     */
    val isRestorePurchases: Boolean
        get() = preferences.getBoolean(KEY_RESTORE_IAP, true)

    val isReviewShown: Boolean
        get() = preferences.getBoolean(KEY_REVIEW_SHOWN, false)

    /**
     * Reads true until hideScanTips stores false, and reads true again after clearAll.
     */
    val shouldShowScanTips: Boolean
        get() = preferences.getBoolean(KEY_IS_SHOW_SCAN_TIPS, true)

    /**
     * Whether the species data should be refreshed: true if it was never updated
     * or at least one day has passed since the last update.
     */
    val shouldUpdateSpecies: Boolean
        get() {
            // Zero is what a never-written key returns, and updateSpeciesTimestamp is the only
            // writer here, so 0 means no update has been recorded.
            val lastUpdateMillis = preferences.getLong(KEY_SPECIES_LAST_UPDATED_MILLIS, 0L)
            if (lastUpdateMillis == 0L) return true
            // Because of abs, a clock set back counts the same as time passing forward; toDays
            // truncates, so 30 hours gives 1 day and true, while 23 hours gives 0 and false.
            val differenceInMillis = Math.abs(System.currentTimeMillis() - lastUpdateMillis)
            val daysDifference = TimeUnit.MILLISECONDS.toDays(differenceInMillis)
            return daysDifference >= 1
        }

    val allLicenseTypes: List<ModelLicenseType>
        get() {
            val json = preferences.getString(KEY_ALL_LICENSE_TYPES, null)
            return if (json != null) {
                // The stored text is the JSON array written by setAllLicenseTypes; Gson fills an
                // array of the element class and toList copies it into a List. A missing key gives
                // an empty list, not null.
                gson.fromJson(json, Array<ModelLicenseType>::class.java).toList()
            } else {
                emptyList()
            }
        }

    val catchLogsCache: List<PojoCatchDetails>
        get() {
            val json = preferences.getString(KEY_CATCH_LOGS_CACHE, null)
            // Same round trip as allLicenseTypes, reading the array written by setCatchLogsCache.
            return if (json != null) {
                gson.fromJson(json, Array<PojoCatchDetails>::class.java).toList()
            } else {
                emptyList()
            }
        }

    val licensesCache: List<ModelLicense>
        get() {
            val json = preferences.getString(KEY_LICENSES_CACHE, null)
            // Same round trip, reading the array written by setLicensesCache.
            return if (json != null) {
                gson.fromJson(json, Array<ModelLicense>::class.java).toList()
            } else {
                emptyList()
            }
        }

    val branchDynamicLink: String?
        get() = preferences.getString(KEY_BRANCH_DYNAMIC_LINK, null)

    /**
     * Unlike branchDynamicLink, a missing key reads as an empty string here rather than null.
     */
    val campaignRevenueCat: String?
        get() = preferences.getString(KEY_CAMPAIGN_REVENUECAT, "")

    val adRevenueCat: String?
        get() = preferences.getString(KEY_AD_REVENUECAT, "")

    val scanCount: Int
        get() = preferences.getInt(KEY_APP_OPEN_SCAN_COUNT, 0)

    fun incrementScanCount() {
        // The read and the write are separate calls, and the stored value is the old count plus
        // one; a count that was never set starts from 0, so the first call stores 1.
        val count = preferences.getInt(KEY_APP_OPEN_SCAN_COUNT, 0)
        val editor = preferences.edit()
        editor.putInt(KEY_APP_OPEN_SCAN_COUNT, count + 1)
        editor.apply()
    }

    /**
     * Saves the free scans, consumable scans and promo code from the metadata.
     */
    fun saveMetaData(metadata: ModelMetaData) {
        // Each setter applies its own edit, so the three values are written one after another
        // rather than in one commit; buildMetaData reads the same three keys back.
        setFreeScans(metadata.freeScans)
        setConsumableScans(metadata.consumableScans)
        // A null promo code removes the key, because SharedPreferences treats putString with null
        // as remove.
        setPromoCode(metadata.promoCode)
    }

    fun setSystemLanguage(language: String) {
        val editor = preferences.edit()
        editor.putString(KEY_SYSTEM_LANGUAGE, language)
        editor.apply()
    }

    fun disableRestorePurchases() {
        val editor = preferences.edit()
        editor.putBoolean(KEY_RESTORE_IAP, false)
        editor.apply()
    }

    fun hideScanTips() {
        val editor = preferences.edit()
        editor.putBoolean(KEY_IS_SHOW_SCAN_TIPS, false)
        editor.apply()
    }

    fun isLocationChange(): Boolean {
        return preferences.getBoolean(KEY_IS_LOCATION_CHANGE, false)
    }

    fun setConsumableScans(scans: Int) {
        val editor = preferences.edit()
        editor.putInt(KEY_CONSUMABLE_SCANS, scans)
        editor.apply()
    }

    fun setFreeScans(scans: Int) {
        val editor = preferences.edit()
        editor.putInt(KEY_FREE_SCANS, scans)
        editor.apply()
    }

    fun setImportScanCount(count: Int) {
        // Goes through the generic putInt with the import counter key; importScanCount reads it
        // back through getIntValue.
        putInt(IMPORT_SCANNED_COUNT, count)
    }

    fun setLiveScanCount(count: Int) {
        putInt(LIVE_SCANNED_COUNT, count)
    }

    fun setLocationChange(isLocationChange: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean(KEY_IS_LOCATION_CHANGE, isLocationChange)
        editor.apply()
    }

    fun setPromoApplied(isPromoApplied: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean(KEY_PROMO_APPLIED, isPromoApplied)
        editor.apply()
    }

    /**
     * Increments the pending scan counter and broadcasts a scan update.
     */
    @Synchronized
    fun incrementPendingScans() {
        // Synchronized on this instance, so two callers cannot both read the same count and write
        // the same value; apply makes the new count visible to the next read at once, before the
        // disk write.
        val updatedCount = pendingScans + 1
        val editor = preferences.edit()
        editor.putInt(KEY_PENDING_FREE_SCANS, updatedCount)
        editor.apply()
        // Sent after apply, so a receiver that reads pendingScans sees the updated count.
        context.sendBroadcast(Intent(ACTION_SCAN_UPDATE))
    }

    @Synchronized
    fun decrementPendingScans() {
        // Clamped at zero: with pendingScans at 0 this computes -1 and stores 0, and the broadcast
        // is still sent.
        var updatedCount = pendingScans - 1
        if (updatedCount < 0) {
            updatedCount = 0
        }
        val editor = preferences.edit()
        editor.putInt(KEY_PENDING_FREE_SCANS, updatedCount)
        editor.apply()
        context.sendBroadcast(Intent(ACTION_SCAN_UPDATE))
    }

    fun clearPromoData() {
        // Removes the promo code and both scan counters, so getPromoCode reads null and freeScans
        // and consumableScans read 0; the promo-applied flag and the promo details keep their
        // values.
        preferences.edit().remove(KEY_PROMO_CODE).apply()
        preferences.edit().remove(KEY_FREE_SCANS).apply()
        preferences.edit().remove(KEY_CONSUMABLE_SCANS).apply()
    }

    fun updateSpeciesTimestamp() {
        val editor = preferences.edit()
        // Wall-clock milliseconds, which shouldUpdateSpecies compares against the current time.
        editor.putLong(KEY_SPECIES_LAST_UPDATED_MILLIS, System.currentTimeMillis())
        editor.apply()
    }

    fun setAllLicenseTypes(licenses: List<ModelLicenseType>) {
        val editor = preferences.edit()
        // Each call replaces the whole list with one JSON string; an empty list is stored as an
        // empty JSON array and reads back as an empty list.
        editor.putString(KEY_ALL_LICENSE_TYPES, gson.toJson(licenses))
        editor.apply()
    }

    fun setCatchLogsCache(catchLogs: List<PojoCatchDetails>) {
        val editor = preferences.edit()
        editor.putString(KEY_CATCH_LOGS_CACHE, gson.toJson(catchLogs))
        editor.apply()
    }

    fun setLicensesCache(catchLogs: List<ModelLicense>) {
        val editor = preferences.edit()
        editor.putString(KEY_LICENSES_CACHE, gson.toJson(catchLogs))
        editor.apply()
    }

    fun setBranchDynamicLink(branchDynamicLink: String?) {
        val editor = preferences.edit()
        // Passing null removes the key, so branchDynamicLink reads null again.
        editor.putString(KEY_BRANCH_DYNAMIC_LINK, branchDynamicLink)
        editor.apply()
    }

    fun setCampaignRevenueCat(campaignRevenueCat: String) {
        val editor = preferences.edit()
        editor.putString(KEY_CAMPAIGN_REVENUECAT, campaignRevenueCat)
        editor.apply()
    }

    fun setAdRevenueCat(adRevenueCat: String) {
        val editor = preferences.edit()
        editor.putString(KEY_AD_REVENUECAT, adRevenueCat)
        editor.apply()
    }

    fun clearAll() {
        val editor = preferences.edit()
        // Clears every key in this preferences file only; ScanRepository uses a file with a
        // different name, so its values stay. Afterwards each getter returns its default, for
        // example scan tips shown and restore purchases on.
        editor.clear()
        editor.apply()
    }

    fun getIntValue(key: String): Int {
        // A missing key reads as 0; if the key holds a value of another type, getInt throws
        // ClassCastException.
        return preferences.getInt(key, 0)
    }

    fun putInt(key: String, value: Int) {
        val editor = preferences.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun setFreeAccessAllowed(isFreeAccessAllowed: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean(KEY_FREE_ACCESS_ALLOW, isFreeAccessAllowed)
        editor.apply()
    }

    fun setFreeAccessEnded(isFreeAccessEnded: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean(KEY_FREE_ACCESS_ENDED, isFreeAccessEnded)
        editor.apply()
    }

    fun getBranchPromoCode(): String? {
        return preferences.getString(KEY_BRANCH_PROMO_CODE, null)
    }

    fun getNotiBranchPromoCode(): String? {
        return preferences.getString(KEY_NOTI_BRANCH_PROMO_CODE, null)
    }

    fun markReviewShown() {
        val editor = preferences.edit()
        editor.putBoolean(KEY_REVIEW_SHOWN, true)
        editor.apply()
    }

    fun setBranchPromoCode(promoCode: String?) {
        val editor = preferences.edit()
        editor.putString(KEY_BRANCH_PROMO_CODE, promoCode)
        editor.apply()
    }

    fun setNotiBranchPromoCode(promoCode: String?) {
        val editor = preferences.edit()
        editor.putString(KEY_NOTI_BRANCH_PROMO_CODE, promoCode)
        editor.apply()
    }

    /**
     * Returns the promo-applied flag and consults no other stored value.
     */
    fun isSubscribed(): Boolean = isPromoApplied

    fun getPromoCode(): String? {
        return preferences.getString(KEY_PROMO_CODE, null)
    }

    fun getPromoDetails(): PromoDetails? {
        val json = preferences.getString(KEY_PROMO_DETAIL, null)
        // Parses the JSON written by setPromoDetails; when the key is absent it returns null
        // without calling Gson.
        return if (json != null) gson.fromJson(json, PromoDetails::class.java) else null
    }

    fun setPromoDetails(promoDetails: PromoDetails?) {
        val editor = preferences.edit()
        // A null argument stores an empty string instead of removing the key, so the key exists
        // after this call.
        editor.putString(KEY_PROMO_DETAIL, if (promoDetails == null) "" else gson.toJson(promoDetails))
        editor.apply()
    }

    /**
     * Private, so saveMetaData is the only path that writes the promo code.
     */
    private fun setPromoCode(promoCode: String?) {
        val editor = preferences.edit()
        editor.putString(KEY_PROMO_CODE, promoCode)
        editor.apply()
    }

    /**
     * Compiles current user state into a [ModelMetaData] object.
     */
    fun buildMetaData(): ModelMetaData {
        // Takes the promo code and the two counters from storage; the last three arguments are
        // fixed literals, not stored values.
        val modelMetaData = ModelMetaData(getPromoCode(), consumableScans, freeScans, "", 0, 0)
        return modelMetaData
    }

    companion object Factory {

        /**
         * Name of the preferences file opened by openPreferences; every key below lives in this
         * one file.
         */
        private const val PREF_KEY = "fish_verify"
        private const val KEY_CONSUMABLE_SCANS = "key_consumable_scans"
        private const val KEY_FREE_SCANS = "key_free_scans"
        private const val IMPORT_SCANNED_COUNT = "scanned_import_count"
        private const val LIVE_SCANNED_COUNT = "scanned_live_count"
        private const val KEY_SYSTEM_LANGUAGE = "key_system_language"
        private const val KEY_PENDING_FREE_SCANS = "key_pending_scans_count"
        private const val KEY_FREE_ACCESS_ALLOW = "key_free_access_allow"
        private const val KEY_FREE_ACCESS_ENDED = "free_access_ended"
        private const val KEY_PROMO_APPLIED = "key_promo_applied"
        private const val KEY_RESTORE_IAP = "key_restore_purchases"
        private const val KEY_REVIEW_SHOWN = "key_review_shown"
        private const val KEY_IS_SHOW_SCAN_TIPS = "key_show_scan_tips"
        private const val KEY_SPECIES_LAST_UPDATED_MILLIS = "key_species_last_updated_millis"
        private const val KEY_ALL_LICENSE_TYPES = "key_all_license_types"
        private const val KEY_CATCH_LOGS_CACHE = "key_catch_logs_cache"
        private const val KEY_LICENSES_CACHE = "key_licenses_cache"
        private const val KEY_BRANCH_DYNAMIC_LINK = "key_branch_dynamic_link"
        private const val KEY_CAMPAIGN_REVENUECAT = "key_campaign_revenuecat"
        private const val KEY_AD_REVENUECAT = "key_ad_revenuecat"
        private const val KEY_APP_OPEN_SCAN_COUNT = "key_scan_count"
        private const val KEY_IS_LOCATION_CHANGE = "key_is_location_change"
        private const val KEY_PROMO_CODE = "key_promo_code"
        private const val KEY_BRANCH_PROMO_CODE = "key_branch_promo_code"
        private const val KEY_NOTI_BRANCH_PROMO_CODE = "key_noti_branch_promo_code"
        private const val KEY_PROMO_DETAIL = "key_promo_detail"
        /**
         * Action of the broadcasts sent by the pending-scan methods; the Intent names no receiver
         * class, so any receiver registered for this action can get it.
         */
        private const val ACTION_SCAN_UPDATE = "broadcastScanUpdate"

        /**
         * Holds the shared instance; it stays null until getInstance(application) or setInstance
         * assigns it.
         */
        private var instance: PreferenceStore? = null

        private fun openPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
        }

        private fun createGson(): Gson {
            return Gson()
        }

        /**
         * Returns null if no instance has been created yet, unlike the overload that takes an
         * Application.
         */
        fun getInstance(): PreferenceStore? {
            return instance
        }

        fun setInstance(preferenceStore: PreferenceStore?) {
            instance = preferenceStore
        }

        /**
         * Creates the instance on the first call and returns that same instance afterwards,
         * ignoring later Application arguments; after setInstance(null), the next call builds a
         * new one.
         */
        fun getInstance(application: Application): PreferenceStore {
            val existing = getInstance()
            if (existing != null) {
                return existing
            }
            // The Application is used as the context, so the stored context lives as long as the
            // process.
            setInstance(PreferenceStore(application))
            return getInstance()!!
        }
    }
}

/**
 * A second name for the same class; both names refer to one type and one companion.
 */
typealias AppPreferences = PreferenceStore
