/*
 * Keeps the app's scan balances in step with a remote API and turns the customer's RevenueCat
 * state into one label string published through LiveData. A single instance from getOrCreate
 * lazily opens two preference stores. AppPreferences holds the scan counts and plan flags, and
 * PermanentPrefs holds scans the server has not yet taken. Consuming and syncing scans send counts
 * to the server on an IO coroutine, then apply the reply on the main thread. A successful sync
 * writes the server's count back and calls observeCustomerInfo, which recomputes the label and
 * stores the CustomerInfo used by the subscription queries.
 */
package com.galnenix.utils

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galnenix.R
import com.galnenix.repository.remote.ApiCallHelper
import com.galnenix.repository.remote.ApiClientProvider
import com.galnenix.repository.remote.ApiResult
import com.galnenix.repository.remote.body.BodyScanCountUpdate
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getCustomerInfoWith
import com.revenuecat.purchases.getOfferingsWith
import app.ui.helpers.getPlanString
import app.ui.helpers.getPromotionalPlanString
import app.ui.helpers.isPremiumActive
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import callbacks.ConsumableListener

class ScanCountManager private constructor(private val application: Application) {

    /**
     * Has no value until handleCustomerInfo or handleOfferings first sets it.
     */
    private val liveData: MutableLiveData<String> by lazy {
        createLiveData()
    }

    private val preferences: AppPreferences by lazy {
        createPreferenceStore()
    }

    /**
     * Holds the count of scans not yet accepted by the server; only requestScanConsume reads or
     * adjusts it.
     */
    private val scanRepository: PermanentPrefs by lazy {
        createScanRepository()
    }

    companion object {
        /**
         * getOrCreate builds this on its first call and returns the same object afterwards, so the
         * Application passed on later calls is ignored.
         */
        private var instance: ScanCountManager? = null

        fun getOrCreate(application: Application): ScanCountManager {
            return instance ?: ScanCountManager(application).also { instance = it }
        }
    }

    /**
     * Only success is handled; on error the label keeps its previous value.
     */
    fun observeCustomerInfo() {
        Purchases.sharedInstance.getCustomerInfoWith(
            onSuccess = { customerInfo ->
                handleCustomerInfo(customerInfo)
            }
        )
    }

    /**
     * The first matching branch wins: the free-scans endpoint when hasFreeScans is set, otherwise
     * the consumable endpoint when hasConsumableScans is set, and no request when neither is set.
     */
    fun syncPendingScans() {
        when {
            isPremiumActive() -> decrementRemotePaidScanCount()
            hasPaidPlanActive() -> decrementRemoteScanCount()
        }
    }

    fun consumeScan(listener: ConsumableListener? = null) {
        // Passing 0 sends only the stored unrewarded scans, so with 2 stored the server gets 2 and
        // a success leaves 0 stored.
        requestScanConsume(0, listener)
    }

    fun consumeScans(scanCount: Int, listener: ConsumableListener) {
        requestScanConsume(scanCount, listener)
    }

    fun getFreeScanCount(): Int = preferences.consumableScans

    fun getPaidScanCount(): Int = preferences.freeScans

    /**
     * With 2 consumable and 3 free scans stored this returns 5, the number handleCustomerInfo
     * shows in the label.
     */
    fun getTotalScanCount(): Int = getPaidScanCount() + getFreeScanCount()

    fun hasAnyEntitlement(): Boolean = isPremiumActive() || hasPaidPlanActive()

    // Reports the stored unrewarded scans together with the new ones; on failure the new ones are kept as unrewarded.
    private fun requestScanConsume(scanCount: Int, listener: ConsumableListener?) {
        // Stored unrewarded scans are added before the request, so with 2 stored and scanCount 3
        // the server is sent 5; on success the 2 sent are taken off the store, on failure only the 3
        // are added back, giving 5 stored.
        val netUnrewardedCount = scanRepository.unrewardedScans + scanCount
        // The total is fixed before launch, so a success removes exactly the stored scans that
        // were sent, even if the store changes meanwhile; the listener runs on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val result =
                ApiCallHelper.safeApiCall(Dispatchers.IO){ ApiClientProvider.apiClient.updateConsumableScans(BodyScanCountUpdate(netUnrewardedCount)) }
            withContext(Dispatchers.Main) {
                when (result) {
                    is ApiResult.Success -> {
                        scanRepository.addUnrewardedScans(scanCount - netUnrewardedCount)
                        listener?.onConsumableUpdated(true)
                    }
                    else -> {
                        scanRepository.addUnrewardedScans(scanCount)
                        listener?.onConsumableUpdated(false)
                    }
                }
            }
        }
    }

    private fun decrementRemoteScanCount() {
        CoroutineScope(Dispatchers.IO).launch {
            // A failure, or a reply with no data, is dropped and leaves the local count unchanged.
            val result = ApiCallHelper.safeApiCall(Dispatchers.IO){ ApiClientProvider.apiClient.updateConsumableScans(BodyScanCountUpdate(-1)) }
            withContext(Dispatchers.Main) {
                when (result) {
                    is ApiResult.Success -> result.value.body()
                        ?.body?.data?.apply {
                            // The server's count replaces the local one rather than being
                            // decremented here, so a reply of 4 sets the preference to 4, and the
                            // label is then refreshed.
                            preferences.setConsumableScans(this.consumable)
                            observeCustomerInfo()
                        }
                    else -> {}
                }
            }
        }
    }

    private fun decrementRemotePaidScanCount() {
        CoroutineScope(Dispatchers.IO).launch {
            // Same flow as decrementRemoteScanCount, but against the free-scans endpoint and
            // preference.
            val result = ApiCallHelper.safeApiCall(Dispatchers.IO){ ApiClientProvider.apiClient.updateFreeScans(BodyScanCountUpdate(-1)) }
            withContext(Dispatchers.Main) {
                when (result) {
                    is ApiResult.Success -> result.value.body()
                        ?.body?.data?.apply {
                            preferences.setFreeScans(this.consumable)
                            observeCustomerInfo()
                        }
                    else -> {}
                }
            }
        }
    }

    private fun handleCustomerInfo(customerInfo: CustomerInfo) {
        // Saved before any branch, so the subscription queries see the newest info even when the
        // label step returns early.
        this.customerInfo = customerInfo
        Log.e("originalAppUserId","isPremiumActive-------->"+customerInfo.isPremiumActive())
        Log.e("originalAppUserId","originalAppUserId-------->"+customerInfo.originalAppUserId)
        when {
            // This is the imported CustomerInfo helper, not this class's isPremiumActive, which
            // reads a preference flag.
            !customerInfo.isPremiumActive() -> {
                when {
                    // For non-premium customers a promo wins over free access, and free access
                    // wins over the scan count.
                    !preferences.isPromoApplied -> {
                        if (!preferences.isFreeAccessAllowed) {
                            when {
                                // A total of 3 picks the plural form for quantity 3 and formats it
                                // with 3; a total of 0 or less clears the label to an empty
                                // string.
                                getTotalScanCount() > 0 ->
                                    liveData.setValue(
                                        application.resources.getQuantityString(
                                            R.plurals.num_scans_plurals,
                                            getTotalScanCount(),
                                            getTotalScanCount()
                                        )
                                    )
                                else -> liveData.setValue("")
                            }
                        } else {
                            liveData.setValue(
                                application.resources.getString(
                                    R.string.free_access_allowed
                                )
                            )
                        }
                    }
                    else -> liveData.setValue(
                        application.resources.getString(
                            R.string.promo_applied
                        )
                    )
                }
            }
            else -> {
                // The last active entitlement is the one described.
                var entitlement: EntitlementInfo? = null

                customerInfo.entitlements.active.entries.forEach {
                    entitlement = it.value
                }

                // A promotional plan string, when present, is published and the offerings fetch is
                // skipped.
                if (entitlement != null) {
                    val planString =
                        entitlement!!.getPromotionalPlanString(application.resources)
                    if (planString != null) {
                        liveData.setValue(planString)
                        return
                    }
                }

                // Reached when no entitlement is active or none has a promotional string, so
                // entitlement may be null here.
                Purchases.sharedInstance.getOfferingsWith(
                    onSuccess = { offerings ->
                        handleOfferings(entitlement, offerings)
                    }
                )

            }
        }
    }

    private fun handleOfferings(entitlement: EntitlementInfo?, offerings: Offerings) {
        // A null entitlement passes a null product id to getPlanString.
        liveData.setValue(
            offerings.getPlanString(entitlement?.productIdentifier, application.resources)
        )
    }

    private fun createLiveData(): MutableLiveData<String> = MutableLiveData()

    private fun createPreferenceStore(): AppPreferences =
        AppPreferences.getInstance(application)

    private fun createScanRepository(): PermanentPrefs =
        PermanentPrefs.getInstance(application)

    fun getLiveData(): LiveData<String> = liveData

    /**
     * Reads the hasFreeScans preference flag rather than RevenueCat; syncPendingScans and
     * hasAnyEntitlement rely on it.
     */
    fun isPremiumActive(): Boolean = preferences.hasFreeScans

    /**
     * Reads the hasConsumableScans preference flag.
     */
    fun hasPaidPlanActive(): Boolean = preferences.hasConsumableScans

    /** The customer as RevenueCat last reported it to observeCustomerInfo; null before that. */
    private var customerInfo: CustomerInfo? = null

    /** Whether the customer has held any entitlement, active or lapsed. */
    fun hasSubscriptionHistory(): Boolean = customerInfo?.entitlements?.all?.isNotEmpty() == true

    /** Whether the "Pro" entitlement is on record but no longer active. */
    fun isSubscriptionExpired(): Boolean = customerInfo?.entitlements?.get("Pro")?.isActive == false
}
