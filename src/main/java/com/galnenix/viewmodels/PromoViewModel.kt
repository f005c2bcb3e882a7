/*
 * Drives a promotional purchase screen. It builds two fixed perk cards, loads the RevenueCat
 * offering that matches the stored promo code, and decides what tapping buy should do from the
 * customer's active entitlements. Results reach the screen through LiveData fields and event
 * fields. The view carries out purchases and upgrades itself, then reports back through the
 * onPurchase and onUpgrade callbacks so the loader can be cleared. Customer info fetched on resume
 * or restore is kept in customerInfo so that a later restore can compare the state before and
 * after, and each update refreshes plan data through ScanCountManager.
 */
package com.galnenix.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ui.helpers.DateFormatter
import app.ui.helpers.SingleLiveEvent
import app.ui.helpers.formattedPrice
import app.ui.helpers.getHalfString
import app.ui.helpers.getIdentifier
import app.ui.helpers.getPromoPackage
import app.ui.helpers.isPremiumActive
import com.galnenix.R
import com.galnenix.repository.MetadataRepository
import com.galnenix.repository.models.ModelPromoPackage
import com.galnenix.repository.models.ModelPromoPerk
import com.galnenix.utils.PurchaseRestoreException
import com.galnenix.utils.AppUtils
import com.galnenix.utils.ScanCountManager
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.Store
import com.revenuecat.purchases.getCustomerInfoWith
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.restorePurchasesWith

class PromoViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Created on first use, which is the first call to updatePlanInfo.
     */
    private val mySubscriptionManager by lazy { ScanCountManager.getOrCreate(application) }
    private val metadataRepository: MetadataRepository

    private val _perksList = MutableLiveData<List<ModelPromoPerk?>>()
    val perksList: LiveData<List<ModelPromoPerk?>> get() = _perksList
    private val _packages = MutableLiveData<ModelPromoPackage?>()
    val packages: LiveData<ModelPromoPackage?> get() = _packages
    private val _selectedPackageIndex = MutableLiveData<Int?>(-1)
    val selectedPackageIndex: LiveData<Int?> get() = _selectedPackageIndex
    private val _purchasePackageEvent = SingleLiveEvent<Package>()
    val purchasePackageEvent: LiveData<Package> get() = _purchasePackageEvent
    private val _upgradePackageEvent = SingleLiveEvent<Pair<Package, String>>()
    val upgradePackageEvent: LiveData<Pair<Package, String>> get() = _upgradePackageEvent
    private val _dismissAfterSubscriptionEvent = SingleLiveEvent<Boolean?>()
    val dismissAfterSubscriptionEvent: LiveData<Boolean?> get() = _dismissAfterSubscriptionEvent
    private val _packageActiveEvent = SingleLiveEvent<String?>()
    val packageActiveEvent: LiveData<String?> get() = _packageActiveEvent
    private val _packageOtherStoreEvent = SingleLiveEvent<Store?>()
    val packageOtherStoreEvent: LiveData<Store?> get() = _packageOtherStoreEvent
    /**
     * Holds the latest customer info from onPageResume or a successful restore; onRestoreClicked
     * reads it as the state before a restore.
     */
    private val _customerInfo = SingleLiveEvent<CustomerInfo?>()
    val customerInfo: LiveData<CustomerInfo?> get() = _customerInfo

    init {
        // Assigned before getAvailablePackages runs at the end of init, because that call reads
        // the promo code from this repository.
        metadataRepository = MetadataRepository.getInstance(application)

        val perksList = ArrayList<ModelPromoPerk?>()

        // Perk cards are fixed: each has a title, two bullet strings and an icon, all read from
        // resources when the view model is created.
        perksList.add(
            ModelPromoPerk(
                resources.getString(R.string.perk_1_title),
                arrayListOf(
                    resources.getString(R.string.promo_perk_unlimited_scans),
                    resources.getString(R.string.purchase_perk_chat)
                ),
                R.drawable.ic_promo_perk_1
            )
        )

        perksList.add(
            ModelPromoPerk(
                resources.getString(R.string.perk_2_title),
                arrayListOf(
                    resources.getString(R.string.promo_perk_ai_li),
                    resources.getString(R.string.promo_perk_ai_trip)
                ),
                R.drawable.ic_promo_perk_2
            )
        )

        _perksList.setValue(perksList)

        getAvailablePackages()
    }

    /**
     * Asks RevenueCat for all offerings and keeps only the package that matches the stored promo
     * code; both a failed request and a missing match call goBack.
     */
    private fun getAvailablePackages() {
        Purchases.sharedInstance.getOfferingsWith({ error ->
            error.code.description
            error.message
            error.underlyingErrorMessage

            goBack()
        }, { offerings ->
            val promoPackage = offerings.getPromoPackage(metadataRepository.getPromoCode())
            if (promoPackage != null) {
                _packages.setValue(promoPackage)
            } else {
                goBack()
            }
        })
    }

    /**
     * Does nothing until a promo package with a raw RevenueCat package has loaded. After that it
     * fetches customer info and emits one of four outcomes: plan already active, entitlement from
     * another store, upgrade, or new purchase.
     */
    fun onBuyClicked() {
        val selectedPackage = _packages.value
        if (selectedPackage != null) {
            val rawPackage = selectedPackage.rawPackage
            if (rawPackage != null) {
                Purchases.sharedInstance.getCustomerInfoWith(onSuccess = { customerInfo ->
                    val entitlements = customerInfo.entitlements.active
                    var entitlementInfo: EntitlementInfo? = null
                    for (item in entitlements.entries) {
                        // This is overwritten on every pass, so if nothing matches, the branch
                        // after the loop sees the last active entitlement visited; it stays null
                        // only when there are no active entitlements.
                        entitlementInfo = item.value
                        // The promo product is already active, so an information message is built
                        // instead of starting a purchase.
                        if (entitlementInfo.productIdentifier == rawPackage.product.getIdentifier()
                        ) {
                            val planName =
                                rawPackage.packageType.getHalfString(resources)
                            // willRenew chooses the status wording; for example, a plan that will
                            // not renew shows the unsubscribed text.
                            val status: String = if (entitlementInfo.willRenew) {
                                resources.getString(R.string.subscribed)
                            } else {
                                resources.getString(R.string.unsubscribed)
                            }

                            val expiryDate = customerInfo.getExpirationDateForProductId(
                                rawPackage.product.getIdentifier()
                            )

                            // When there is no expiration date for the product, the renewal date
                            // in the message is an empty string.
                            val renewalDate =
                                expiryDate?.let { DateFormatter.formatDate(it) } ?: ""

                            val amount = rawPackage.product.formattedPrice()

                            val message = resources.getString(
                                R.string.purchase_plan_active_message,
                                planName,
                                status,
                                renewalDate,
                                amount
                            )

                            _packageActiveEvent.setValue(message)

                            // Leaves the callback so that neither a purchase event nor an upgrade
                            // event follows.
                            return@getCustomerInfoWith
                        }
                    }
                    if (entitlementInfo == null) {
                        // With no active entitlements, a plain purchase starts, and the loader
                        // stays up until onPurchaseSuccess or onPurchaseError hides it.
                        _purchasePackageEvent.setValue(rawPackage)

                        isShowLoader.setValue(true)
                    } else {
                        // Another entitlement is active. If it came from a store other than the
                        // Play Store, only that store is reported, and no loader is shown because
                        // nothing starts here.
                        if (entitlementInfo.store !== Store.PLAY_STORE) {
                            _packageOtherStoreEvent.setValue(entitlementInfo.store)
                        } else {
                            // For a Play Store entitlement, the promo package is paired with the
                            // current product id so the view can upgrade from it; onUpgradeSuccess
                            // or onUpgradeError hides the loader.
                            _upgradePackageEvent.setValue(
                                Pair(
                                    rawPackage,
                                    entitlementInfo.productIdentifier!!
                                )
                            )

                            isShowLoader.setValue(true)
                        }
                    }
                })
            }
        }
    }

    /**
     * Refreshes customer info each time the page resumes, so restore comparisons and plan data use
     * current state.
     */
    fun onPageResume() {
        Purchases.sharedInstance.getCustomerInfoWith(onSuccess = { customerInfo ->
            updateCustomerInfo(customerInfo)
        })
    }

    fun onRestoreClicked() {
        // Records the state before the restore; it is false when no customer info has been stored
        // yet, for example when restore is tapped before onPageResume's fetch returns.
        val wasSubscribed = _customerInfo.value?.isPremiumActive() ?: false

        isShowLoader.setValue(true)

        Purchases.sharedInstance.restorePurchasesWith({ error ->
            isShowLoader.setValue(false)
            error.message
            toastResId.setValue(R.string.msg_restore_purchase_failed)

            // A failed restore shows a toast and reports the error code description.
            AppUtils.reportError(PurchaseRestoreException(error.code.description))
        }, { customerInfo1 ->
            isShowLoader.setValue(false)
            updateCustomerInfo(customerInfo1)
            val isSubscribedNow = customerInfo1.isPremiumActive()

            // Each before/after pair of premium states gets its own toast: nothing found, newly
            // subscribed, subscription lost, or unchanged. Only the two pairs where premium is
            // active afterwards call goBack.
            if (!wasSubscribed && !isSubscribedNow) {
                toastResId.setValue(R.string.msg_restore_purchase_nothing_found)
            } else if (!wasSubscribed && isSubscribedNow) {
                toastResId.setValue(R.string.msg_restore_purchase_success_subscribed)
                goBack()
            } else if (wasSubscribed && !isSubscribedNow) {
                toastResId.setValue(R.string.msg_restore_purchase_lost)
                // no operation
            } else if (wasSubscribed && isSubscribedNow) {
                toastResId.setValue(R.string.msg_restore_purchase_success_unchanged)
                goBack()
            }
        })
    }

    /**
     * Only an active premium result refreshes plan data and asks the screen to dismiss; otherwise
     * the loader is just hidden.
     */
    fun onPurchaseSuccess(customerInfo: CustomerInfo) {
        isShowLoader.setValue(false)
        if (customerInfo.isPremiumActive()) {
            updatePlanInfo()
            _dismissAfterSubscriptionEvent.setValue(true)
        }
    }

    fun onPurchaseError(error: PurchasesError) {
        isShowLoader.setValue(false)
        System.out.println(error.code)
    }

    /**
     * Handled the same way as onPurchaseSuccess, for the upgrade path.
     */
    fun onUpgradeSuccess(customerInfo: CustomerInfo) {
        isShowLoader.setValue(false)
        if (customerInfo.isPremiumActive()) {
            updatePlanInfo()
            _dismissAfterSubscriptionEvent.setValue(true)
        }
    }

    fun onUpgradeError(error: PurchasesError) {
        isShowLoader.setValue(false)
        System.out.println(error.code)
    }

    /**
     * Stored before updatePlanInfo runs, so the next restore compares against this info.
     */
    private fun updateCustomerInfo(customerInfo: CustomerInfo) {
        _customerInfo.setValue(customerInfo)

        updatePlanInfo()
    }

    private fun updatePlanInfo() {
        mySubscriptionManager.observeCustomerInfo()
    }

    companion object {
        private const val TAG = "RevenueCat"
    }
}
