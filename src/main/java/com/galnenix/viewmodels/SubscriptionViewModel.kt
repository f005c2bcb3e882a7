/*
 * Drives a subscription paywall: it loads remote paywall content, builds the list of purchasable
 * packages from RevenueCat offerings, tracks which package is selected with its labels, and turns
 * buy, restore and promo-code actions into LiveData values and events that the screen observes.
 * Customer info from RevenueCat enters through updatePurchaseInfo. That method caches the info,
 * refreshes the header labels and the selected package, and reloads the package list when premium
 * status has changed. Selection state (index, button title, label pair) is reset by
 * clearPackageSelection, set by selectPackage and read back by onBuyClicked, so a buy does nothing
 * until packages are loaded and one is selected. Promo codes are verified and redeemed through the
 * app repository on IO coroutines, with results applied on the Main dispatcher. A non-empty
 * session promo code overrides the stored one when an offering is chosen, and it is redeemed after
 * a premium purchase or upgrade succeeds.
 */
package com.galnenix.viewmodels

import app.ui.helpers.DateFormatter
import app.ui.helpers.SingleLiveEvent
import app.ui.helpers.formattedPrice
import app.ui.helpers.getConsumableCount
import app.ui.helpers.getHalfString
import app.ui.helpers.getIdentifier
import app.ui.helpers.getMyOffering
import app.ui.helpers.getPriceAmount
import app.ui.helpers.getPromoPackageRaw
import app.ui.helpers.getSubscriptionTitle
import app.ui.helpers.isConsumable
import app.ui.helpers.isPremiumActive
import app.ui.helpers.toModelSubscriptionPackage
import callbacks.ConsumableListener

import android.app.Application
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.galnenix.R
import com.galnenix.repository.AppRepository
import com.galnenix.repository.MetadataRepository
import com.galnenix.repository.models.ModelMetaData
import com.galnenix.repository.models.ModelSubscriptionPackage
import com.galnenix.repository.models.PaywallContentData
import com.galnenix.repository.models.PromoDetails
import com.galnenix.repository.remote.ApiCallHelper
import com.galnenix.repository.remote.ApiClientProvider
import com.galnenix.repository.remote.ApiResult
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.AppUtils
import com.galnenix.utils.PurchaseRestoreException
import com.galnenix.utils.PurchasesFailedException
import com.galnenix.utils.ScanCountManager
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.Store
import com.revenuecat.purchases.getCustomerInfoWith
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.restorePurchasesWith

class SubscriptionViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Written only by metadataObserver, which copies a non-null promo code from the repository
     * metadata into this field.
     */
    private var promoCode: String = ""

    /**
     * Exposes the mutable holder itself, so callers can set the value as well as observe it;
     * redeemPromoCode sets it through this getter.
     */
    fun isPromoApplied(): MutableLiveData<Boolean> {
        return isPromoApplied
    }

    /**
     * Premium state at the time the package list was last built; updatePurchaseInfo compares it
     * with fresh customer info to decide whether consumables must be shown or hidden again.
     */
    private var consumablesHidden = false
    /**
     * Last CustomerInfo passed to updatePurchaseInfo; it stays null until the first customer-info
     * or restore callback arrives, and selectPackage and onRestoreClicked treat null as "not
     * premium".
     */
    private var customerInfo: CustomerInfo? = null
    /**
     * Created on first use, so building the ViewModel does not touch the scan-count manager until
     * a grant, refresh or label lookup needs it.
     */
    private val mySubscriptionManager by lazy { ScanCountManager.getOrCreate(application) }

    /**
     * Emits true only when the current value is not already true, so repeated calls while the
     * event holds true do not set it again.
     */
    fun validatePromoCode() {
        if (validatePromoCode.value != true) {
            validatePromoCode.setValue(true)
        }
    }
    fun isPromoAppliedInPrefs(): Boolean{
        return prefsManager.isPromoApplied
    }
    /**
     * Clears both stored branch promo codes before the request, whatever the outcome. Only a
     * GenericError marks the code as not valid; a NetworkError shows the network error and leaves
     * both validity values unchanged.
     */
    fun validatePromoCode(promoCode: String) {
        isShowLoader.setValue(true)
        prefsManager.setBranchPromoCode("")
        prefsManager.setNotiBranchPromoCode("")
        // The scope is created for this call alone, so the job is not tied to the ViewModel and is
        // not cancelled by onCleared.
        CoroutineScope(Dispatchers.IO).launch {
            val result = dashboardRepository.verifyPromoCode(promoCode)
            // LiveData.setValue must run on the main thread, which is why the results are applied
            // inside a Main context rather than on the IO dispatcher.
            withContext(Dispatchers.Main) {
                isShowLoader.setValue(false)
                when (result) {
                    is ApiResult.NetworkError -> showNetworkError()
                    is ApiResult.GenericError -> {
                        showGenericError(result.code, result.error)
                        isPromoNotValid.setValue(true)
                    }
                    is ApiResult.Success -> {
                       // A successful response with a null body or inner body changes nothing
                       // except hiding the loader, so observers of the validity values see no
                       // update in that case.
                       result.value.body()?.let {
                           if(it.body != null){
                               isPromoNotValid.setValue(false)
                               isPromoValid.setValue(it.body.data)
                           }
                       }
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "RevenueCat"
    }

    private val packages = MutableLiveData<List<ModelSubscriptionPackage>>()
    private val titleSkipLabels = MutableLiveData<Pair<String, String>>()
    private val subscriptionTitle = MutableLiveData(application.getString(R.string.subscribe_button_label))
    /**
     * A value of -1 means no package is selected; every reader maps it through getOrNull, so -1
     * leads to a no-op.
     */
    private val selectedPackageIndex = MutableLiveData(-1)
    private val selectedPackageLabel = MutableLiveData<Pair<String, String>>()
    private val purchasePackageEvent = SingleLiveEvent<Package>()
    private val upgradePackageEvent = SingleLiveEvent<Pair<Package, String>>()
    private val dismissAfterSubscriptionEvent = SingleLiveEvent<Boolean>()
    private val consumableFailedEvent = SingleLiveEvent<Boolean>()
    private val packageActiveEvent = SingleLiveEvent<Pair<String, String>>()
    private val packageOtherStoreEvent = SingleLiveEvent<Store>()
    private val paywallContent = MutableLiveData<PaywallContentData>()
    private val paywallContentLoadError = MutableLiveData<Boolean>()
    private val paywallContentLoading = MutableLiveData<Boolean>()
    private val metadataRepository = MetadataRepository.getInstance(application)
    private val prefsManager = AppPreferences.getInstance(application)
    private val dashboardRepository =  AppRepository.getInstance(application)
    private val isPromoApplied = MutableLiveData<Boolean>()
    private val validatePromoCode = SingleLiveEvent<Boolean>()
    private val isPromoCodeRedeemed = MutableLiveData<Boolean>()
    private val isPremiumUser = MutableLiveData<Boolean>()
    private val isPromoValid = MutableLiveData<PromoDetails?>()
    private val isPromoNotValid = MutableLiveData<Boolean>()
    private val sessionPromoCode = MutableLiveData<String?>()
    /**
     * A null metadata object or a null promo code leaves the previous promoCode in place, so the
     * field only ever moves to a newer non-null code.
     */
    private val metadataObserver = Observer<ModelMetaData?> { metaData ->
        metaData?.promoCode?.let { promoCode ->
            this.promoCode = promoCode
        }
    }

    /**
     * Only the paywall content is requested at construction. The package list is not built here;
     * getAvailablePackages must be called, or updatePurchaseInfo must see a premium change.
     */
    init {
        // observeForever keeps this observer registered with no lifecycle owner, so it stays
        // attached until onCleared removes it.
        metadataRepository.metadataLiveData.observeForever(metadataObserver)
        getPaywallContent()
    }

    private fun getPaywallContent() {
        // Loading is raised and the error flag reset before the request, so a retry clears an
        // earlier error while the new load runs.
        paywallContentLoading.setValue(true)
        paywallContentLoadError.setValue(false)
        CoroutineScope(Dispatchers.IO).launch {
            // Execute the API call here
            val result = ApiCallHelper.safeApiCall(Dispatchers.IO) {
                ApiClientProvider.apiClient.getPaywallContent()
            }
            // Switch to the Main thread for UI updates
            withContext(Dispatchers.Main) {
                paywallContentLoading.setValue(false)
                when (result) {
                    is ApiResult.NetworkError -> paywallContentLoadError.setValue(true)
                    is ApiResult.GenericError -> paywallContentLoadError.setValue(true)
                    is ApiResult.Success -> {
                        // If the body or its inner body is null, loading ends with the error flag
                        // false and paywallContent unchanged, so the screen gets neither content
                        // nor an error.
                        result.value.body()?.let {
                            if(it.body != null){
                                paywallContent.setValue(it.body.data)
                                paywallContentLoadError.setValue(false)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * After a successful grant, plan info is refreshed and the paywall is dismissed; a failure
     * raises consumableFailedEvent, which the screen can answer with onRetryConsumableUpdate.
     */
    private fun grantConsumables(count: Int) {
        isShowLoader.setValue(true)
        mySubscriptionManager.consumeScans(count, listener = object : ConsumableListener {
            override fun onConsumableUpdated(success: Boolean) {
                isShowLoader.setValue(false)
                if (success) {
                    updatePlanInfo()
                    dismissAfterSubscriptionEvent.setValue(true)
                } else {
                    consumableFailedEvent.setValue(true)
                }
            }
        })
    }

    private fun updatePlanInfo() {
        mySubscriptionManager.observeCustomerInfo()
    }

    /**
     * Re-runs selectPackage for the current index so its labels reflect the latest cached
     * customerInfo; with index -1 or an index past the list end, nothing happens.
     */
    private fun refreshSelectedPackageInfo() {
        val selectedIndex = selectedPackageIndex.value ?: -1
        packages.value?.getOrNull(selectedIndex)?.rawPackage?.let { reselected ->
            selectPackage(reselected, selectedIndex)
        }
    }

    /**
     * Sets the index and button title first, then chooses one label pair. Consumables show the
     * no-trial label with the scan count, active premium shows the current-plan subtitle, and
     * otherwise a trial label is shown with the billing period.
     */
    private fun selectPackage(p: Package, index: Int) {
        selectedPackageIndex.setValue(index)
        subscriptionTitle.setValue(getPackageTitle(index))
        if (p.isConsumable()) {
            // Example: a consumable package with a count of 5 gives the plural form for 5 scans,
            // with no free-trial wording.
            val count = p.getConsumableCount()
            selectedPackageLabel.setValue(Pair(
                resources.getString(R.string.free_trial_none_label),
                resources.getQuantityString(R.plurals.consume_x_scans, count, count)
            ))
            return
        }
        // The user already has an active premium plan
        customerInfo?.let { info ->
            if (info.isPremiumActive()) {
                selectedPackageLabel.setValue(Pair(
                    resources.getString(R.string.current_plan_subtitle),
                    if (p.packageType == PackageType.ANNUAL) {
                        resources.getString(R.string.pricing_year_label)
                    } else {
                        resources.getString(R.string.pricing_month_label)
                    }
                ))
                isPremiumUser.setValue(true)
                return
            }
        }
        val hasFreeTrial = p.product.subscriptionOptions?.freeTrial == null
        var freeTrialDays = 0
        if (hasFreeTrial) {
            freeTrialDays = AppUtils.parseFreeTrialDays(p.product.description)
        }
        // A parsed value of 0 shows the no-trial label; any other value, for example 7, is passed
        // into the days label format.
        selectedPackageLabel.setValue(Pair(
            if (freeTrialDays == 0) {
                resources.getString(R.string.free_trial_none_label)
            } else {
                resources.getString(R.string.free_trial_days_label, freeTrialDays)
            },
            if (p.packageType == PackageType.ANNUAL) {
                resources.getString(R.string.pricing_year_label)
            } else {
                resources.getString(R.string.pricing_month_label)
            }
        ))
    }

    /**
     * Caches the info first because selectPackage, called through refreshSelectedPackageInfo,
     * reads this.customerInfo to choose its label.
     */
    private fun updatePurchaseInfo(customerInfo: CustomerInfo) {
        this.customerInfo = customerInfo
        // The branches are checked in order, so an active premium plan wins over remaining scans,
        // remaining scans win over free access, and the trial reminder applies only when none of
        // the others do.
        titleSkipLabels.setValue(
            when {
                customerInfo.isPremiumActive() -> Pair(  // premium plan label
                    resources.getString(R.string.premium_plan_label),
                    resources.getString(R.string.manage_subscription_label)
                )
                // Example: with a total scan count of 3, the plural resource is resolved with
                // quantity 3 and 3 as its format argument.
                mySubscriptionManager.hasAnyEntitlement() -> Pair( // remaining scans label
                    resources.getQuantityString(
                        R.plurals.remaining_x_scans,
                        mySubscriptionManager.getTotalScanCount(),
                        mySubscriptionManager.getTotalScanCount()
                    ),
                    resources.getString(R.string.skip_button_label)
                )
                prefsManager.isFreeAccessAllowed -> Pair(
                    resources.getString(R.string.have_free_access_title),
                    resources.getString(R.string.skip_button_label)
                )
                else -> Pair(
                    resources.getString(R.string.trial_reminder_heading),
                    resources.getString(R.string.skip_button_label)
                )
            }
        )
        updatePlanInfo()
        refreshSelectedPackageInfo()

        // Reloads packages only when premium status differs from the last build. For example, if
        // consumablesHidden is false and the user has just become premium, the reload drops
        // consumables and then stores true.
        if (consumablesHidden != customerInfo.isPremiumActive()) {
            getAvailablePackages()
        }
    }

    /**
     * Reports false when offerings fail to load or when the offering named by promoCode is missing
     * or has no packages. Otherwise it reports true if at least one annual or monthly package has
     * an intro-offer price above zero.
     */
    fun checkEligibility(promoCode: String,onEligibility: (Boolean) -> Unit) {
        Purchases.sharedInstance.getOfferingsWith(onError = {
            onEligibility(false)
        }) { offerings ->
            val onModelOffering = offerings.getOffering(promoCode)
            if (onModelOffering?.availablePackages?.isNotEmpty() == true){
                val discOffering = offerings.getOffering(promoCode)?.availablePackages
                println(discOffering)
                val availablePackages = offerings.getOffering(promoCode)?.availablePackages
                var isEligible = false
                availablePackages?.forEach { pack ->
                    var raw_pack = pack;
                    if (raw_pack.packageType == PackageType.ANNUAL || raw_pack.packageType == PackageType.MONTHLY) {

                        // When a promo package exists, it replaces both annual and monthly
                        // packages, so both iterations then inspect the same product.
                        val promoPackage = offerings.getPromoPackageRaw(promoCode);
                        if (promoPackage != null){
                            raw_pack = promoPackage;
                        }

                        val hasIntroOffer = raw_pack.product.subscriptionOptions?.introOffer != null
                        val hasFreeTrial = raw_pack.product.subscriptionOptions?.freeTrial != null
                        val introOffer = raw_pack.product.subscriptionOptions?.introOffer?.introPhase?.price?.amountMicros ?: 0
                        val freeTrialAmount = raw_pack.product.subscriptionOptions?.freeTrial?.freePhase?.price?.amountMicros ?: 0
                        val basePlanPrice = raw_pack.product.subscriptionOptions?.basePlan?.introPhase?.price?.amountMicros
                        // RevenueCat prices are given in micros. A missing intro offer falls back
                        // to 0, as does a free intro phase, and neither makes the user eligible;
                        // only a paid intro price such as 1_990_000 does.
                        val discountedPriceFromOffer = raw_pack.product.subscriptionOptions?.introOffer?.introPhase?.price?.amountMicros ?: 0
                        Log.e("check intradactory offer price", "${raw_pack.product.id} ${promoCode} ${hasIntroOffer} ${hasFreeTrial} $introOffer $freeTrialAmount $basePlanPrice")
                        if (discountedPriceFromOffer > 0) {
                            isEligible = true
                        }
                    }
                }
                onEligibility(isEligible)
            } else{
                onEligibility(false)
            }
        }
    }

    /**
     * Only logs the intro price of each package in the promo offering. It has no callback or
     * result, and load errors are ignored.
     */
    fun checkEligibilityTest(promoCode: String) {
        Purchases.sharedInstance.getOfferingsWith(onError = {
        }) { offerings ->
            if (offerings.getOffering(promoCode) != null){
                val discOffering = offerings.getOffering(promoCode)?.availablePackages
                if (discOffering != null){
                    if (discOffering.isNotEmpty()){
                        val discPackages = offerings.getOffering(promoCode)?.availablePackages
                        discPackages?.forEach { pack ->
                            var raw_pack = pack;
                            if (raw_pack.packageType == PackageType.ANNUAL) {
                                val promoPackage = offerings.getPromoPackageRaw(promoCode);
                                if (promoPackage != null){
                                    raw_pack = promoPackage;
                                }
                            }
                            val introOffer = raw_pack.product.subscriptionOptions?.introOffer?.introPhase?.price?.amountMicros
                            Log.e("check intradactory offer price", "$promoCode $introOffer")
                        }
                    }
                }
            }
        }
    }

    /**
     * Customer info is fetched first so that consumablesHiddenNew reflects current premium status
     * before the offerings are read; an offerings error leaves the list and the selection
     * unchanged.
     */
    fun getAvailablePackages() {
        Purchases.sharedInstance.getCustomerInfoWith { customerInfo ->
            val consumablesHiddenNew = customerInfo.isPremiumActive()
            Purchases.sharedInstance.getOfferingsWith(onError = {
            }) { offerings ->
                var promoCode = prefsManager.buildMetaData().promoCode
                // A non-empty session promo code takes priority over the code stored in
                // preferences; an empty string counts as absent.
                if (sessionPromoCode.value != null && (sessionPromoCode.value?.length ?: 0) > 0) {
                    promoCode = sessionPromoCode.value
                }
                val myOffering =  offerings.getMyOffering(promoCode)
                val discOffering = myOffering?.availablePackages

                println(discOffering)
                // The selection is reset before the new list is built, so any index from the
                // previous list cannot point at a different package.
                clearPackageSelection()

                val list = mutableListOf<ModelSubscriptionPackage>()

                // The monthly price of the chosen offering is passed to every package conversion,
                // so each model package is built against the same monthly price.
                val monthlyPrice = myOffering?.monthly?.product?.getPriceAmount()

                val availablePackages = myOffering?.availablePackages
                var bestSavingsPosition = -1
                var bestSavingsPercent = 0
                availablePackages?.forEach { pack ->
                    var raw_pack = pack;
                    // Only annual packages are swapped for the promo package; monthly and other
                    // types keep their own package from the offering.
                    if (raw_pack.packageType == PackageType.ANNUAL) {
                        val promoPackage = offerings.getPromoPackageRaw(promoCode);
                        if (promoPackage != null){
                            raw_pack = promoPackage;
                        }
                    }
                    val modelPackage = raw_pack.toModelSubscriptionPackage(
                        resources,
                        monthlyPrice
                    )

                    // A package that converts to null is skipped; consumables are also skipped
                    // when the user is premium.
                    if (modelPackage != null &&
                        // we don't show consumables on the paywall once they have a subscription
                        (!modelPackage.consumable || !consumablesHiddenNew)) {

                        // we're going to indicate the best savings option to the user
                        if (modelPackage.savingsPercent != null && modelPackage.savingsPercent!! > bestSavingsPercent) {
                            bestSavingsPercent = modelPackage.savingsPercent!!
                            bestSavingsPosition = list.lastIndex
                        }
                        if (raw_pack.packageType == PackageType.ANNUAL) {
                            // Annual packages are inserted at the front and selected at index 0,
                            // so the annual plan leads the list and starts out selected.
                            list.add(0, modelPackage)
                            selectPackage(raw_pack, 0)
                        } else {
                            list.add(modelPackage)
                        }
                        // An offering with exactly one package gets that package selected even
                        // when it is not annual.
                        if (myOffering?.availablePackages?.size == 1) {
                            selectPackage(raw_pack, 0)
                        }
                    }
                }
                // If no package had positive savings the position stays -1, getOrNull returns null
                // and no package is flagged.
                list.getOrNull(bestSavingsPosition)?.isBestSavings = true
                packages.setValue(list)
                // Stored only after the list is published, so updatePurchaseInfo compares later
                // premium changes against this build.
                consumablesHidden = consumablesHiddenNew
            }
        }
    }

    fun getBranchPromoCode():String?{
        return prefsManager.getBranchPromoCode()
    }
    /**
     * Restores the defaults that onBuyClicked treats as "nothing selected": index -1, the generic
     * subscribe title and the choose-a-plan label pair.
     */
    private fun clearPackageSelection() {
        selectedPackageIndex.setValue(-1)
        subscriptionTitle.setValue(resources.getString(R.string.subscribe_button_label))
        selectedPackageLabel.setValue(Pair(
            resources.getString(R.string.default_plan_label),
            resources.getString(R.string.choose_plan_label)
        ))
    }

    /**
     * Consumables take precedence over the promo flag; a package that is neither takes its title
     * from its package type. With no list loaded, it falls back to the subscribe label.
     */
    private fun getPackageTitle(index: Int): String {
        val pack = packages.value?.get(index)
            ?: return resources.getString(R.string.subscribe_button_label)
        return when {
            pack.consumable -> resources.getString(R.string.buy_button_label)
            pack.promo -> resources.getString(R.string.promo_price_label)
            else -> pack.rawPackage.packageType.getSubscriptionTitle(resources)
        }
    }

    fun getConsumableFailedEvent(): LiveData<Boolean> {
        return consumableFailedEvent
    }

    fun getDismissAfterSubscriptionEvent(): LiveData<Boolean> {
        return dismissAfterSubscriptionEvent
    }

    fun getPackageActiveEvent(): LiveData<Pair<String, String>> {
        return packageActiveEvent
    }

    fun getPackageOtherStoreEvent(): LiveData<Store> {
        return packageOtherStoreEvent
    }

    fun getPackages(): LiveData<List<ModelSubscriptionPackage>> {
        return packages
    }

    fun getPaywallContentData(): LiveData<PaywallContentData> {
        return paywallContent
    }

    fun getPaywallContentError(): LiveData<Boolean> {
        return paywallContentLoadError
    }

    fun getPaywallContentLoading(): LiveData<Boolean> {
        return paywallContentLoading
    }

    /**
     * Hands out the shared preferences instance, so callers can read and write the same settings
     * this ViewModel uses.
     */
    fun getPrefsManager(): AppPreferences {
        return prefsManager
    }

    fun getPromoDetails(): PromoDetails?{
        return prefsManager.getPromoDetails()
    }


    fun getPurchasePackageEvent(): LiveData<Package> {
        return purchasePackageEvent
    }

    fun getSelectedPackageIndex(): LiveData<Int> {
        return selectedPackageIndex
    }

    fun getSelectedPackageLabel(): LiveData<Pair<String, String>> {
        return selectedPackageLabel
    }

    /**
     * Returned as mutable, so the screen can set the session code directly as well as through
     * setSessionPromoCode.
     */
    fun getSessionPromoCode(): MutableLiveData<String?> {
        return sessionPromoCode
    }

    fun getSubscriptionTitle(): LiveData<String> {
        return subscriptionTitle
    }

    fun getTitleSkipLabels(): LiveData<Pair<String, String>> {
        return titleSkipLabels
    }

    fun getUpgradePackageEvent(): LiveData<Pair<Package, String>> {
        return upgradePackageEvent
    }

    fun getValidatePromoCode(): SingleLiveEvent<Boolean> {
        return validatePromoCode
    }

    fun isPremiumUser(): MutableLiveData<Boolean> {
        return isPremiumUser
    }

    fun isPromoCodeRedeemed(): MutableLiveData<Boolean> {
        return isPromoCodeRedeemed
    }

    fun isPromoNotValid(): MutableLiveData<Boolean> {
        return isPromoNotValid
    }

    fun isPromoValid(): MutableLiveData<PromoDetails?>{
        return isPromoValid
    }

    /**
     * Returns without doing anything when no package is selected or the selected model has no raw
     * package. Otherwise it fetches fresh customer info instead of using the cached copy.
     */
    fun onBuyClicked() {
        val selectedIndex = selectedPackageIndex.value ?: -1
        val selectedPackage = packages.value?.getOrNull(selectedIndex) ?: return
        val selectedRawPackage = selectedPackage.rawPackage ?: return
        Purchases.sharedInstance.getCustomerInfoWith { customerInfo ->

            // Handle consumables. We don't need to worry about entitlements.
            if (selectedRawPackage.packageType == PackageType.CUSTOM) {
                if (customerInfo.isPremiumActive()) {
                    val title = resources.getString(R.string.consumable_subscribed_warning_title)
                    val message = resources.getString(R.string.consumable_subscribed_warning)
                    packageActiveEvent.setValue(Pair(title, message))
                } else {
                    purchasePackageEvent.setValue(selectedRawPackage)
                    isShowLoader.setValue(true)
                }
                return@getCustomerInfoWith
            }

            // Subscription packages flow:
            // - If the selected package is already active, show its plan details
            // - If another entitlement is active on a store other than the Play Store,
            //    report that store
            // - If another entitlement is active on the Play Store, request an upgrade
            // - Otherwise purchase
            var activeEntitlement: EntitlementInfo? = null
            // If no active entitlement matches the selected product, the variable ends up holding
            // the last entitlement visited, and that one decides below between the other-store and
            // upgrade paths.
            for (entitlement in customerInfo.entitlements.active) {
                activeEntitlement = entitlement.value
                if (activeEntitlement.productIdentifier == selectedRawPackage.product.getIdentifier()) {
                    val title = resources.getString(R.string.already_subscribed_label)
                    val current_plan = selectedRawPackage.packageType.getHalfString(resources)
                    val auto_renew_label = if (activeEntitlement.willRenew) {
                        resources.getString(R.string.auto_renew_on_label)
                    } else {
                        resources.getString(R.string.auto_renew_off_label)
                    }
                    val expirationDate = customerInfo.getExpirationDateForProductId(
                        selectedRawPackage.product.getIdentifier()
                    )
                    // A missing expiration date, or a formatter result of null, shows as an empty
                    // string in the message rather than failing.
                    val expirationDateDisplay = if (expirationDate == null) {
                        ""
                    } else {
                        DateFormatter.formatDate(expirationDate)?:""
                    }
                    val message = resources.getString(
                        R.string.already_subscribed_message_fmt,
                        current_plan,
                        auto_renew_label,
                        expirationDateDisplay,
                        selectedRawPackage.product.formattedPrice()
                    )
                    packageActiveEvent.setValue(Pair(title, message))
                    return@getCustomerInfoWith
                }
            }
            // Null here means the active entitlement map was empty, so the user holds no active
            // entitlement and a plain purchase is requested.
            if (activeEntitlement == null) {
                purchasePackageEvent.setValue(selectedRawPackage)
                isShowLoader.setValue(true)
            } else {
                // Only a Play Store entitlement can be upgraded from here; any other store is
                // reported to the screen instead.
                if (activeEntitlement.store != Store.PLAY_STORE) {
                    packageOtherStoreEvent.setValue(activeEntitlement.store)
                } else {
                    upgradePackageEvent.setValue(Pair(
                        selectedRawPackage,
                        activeEntitlement.productIdentifier
                    ))
                    isShowLoader.setValue(true)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Removes the observer registered in init; without this, the repository's LiveData would
        // keep holding the observer and, through it, this ViewModel.
        metadataRepository.metadataLiveData.removeObserver(metadataObserver)
    }

    fun onPackageSelected(index: Int) {
        packages.value?.getOrNull(index)?.rawPackage?.let { selected ->
            selectPackage(selected, index)
        }
    }

    /**
     * Every resume refreshes labels and selection through updatePurchaseInfo, which may also
     * rebuild the package list if premium status has changed.
     */
    fun onPageResume() {
        Purchases.sharedInstance.getCustomerInfoWith {
            updatePurchaseInfo(it)
        }
    }

    fun onPromoPurchaseSuccess() {
        dismissAfterSubscriptionEvent.setValue(true)
    }

    /**
     * Hides the loader and reports the failure; no event is raised, so the screen receives no
     * separate error signal from here.
     */
    fun onPurchaseError(error: PurchasesError) {
        isShowLoader.setValue(false)

        AppUtils.reportError(PurchasesFailedException(error))

        println(error.code)
    }

    /**
     * Consumables are granted by count and return early. A subscription only dismisses the paywall
     * when premium is now active, redeeming a non-empty session promo code first.
     */
    fun onPurchaseSuccess(customerInfo: CustomerInfo, packageBought: Package) {
        isShowLoader.setValue(false)
        if (packageBought.isConsumable()) {
            grantConsumables(packageBought.getConsumableCount())
            return
        }
        if (customerInfo.isPremiumActive()) {
            if (sessionPromoCode.value != null && sessionPromoCode.value!!.length > 0) {
                redeemPromoCode(sessionPromoCode.value?:"")
            }
            updatePlanInfo()
            dismissAfterSubscriptionEvent.setValue(true)
        }
    }

    fun onRestoreClicked() {
        // Captured before the restore because updatePurchaseInfo below overwrites the cached
        // customerInfo. No cached info counts as not premium.
        val wasPremium = customerInfo?.isPremiumActive() ?: false
        isShowLoader.setValue(true)
        Purchases.sharedInstance.restorePurchasesWith(
            onError = { error ->
                isShowLoader.setValue(false)
                toastResId.setValue(R.string.restore_failed_label)
                AppUtils.reportError(PurchaseRestoreException(error.code.description))
            },
            { customerInfo ->
                isShowLoader.setValue(false)
                updatePurchaseInfo(customerInfo)
                val isPremiumRestored = customerInfo.isPremiumActive()
                // The before and after premium states choose the toast: neither gives
                // nothing-restored, only after gives upgraded, only before gives expired, and both
                // gives restored.
                if (!wasPremium && !isPremiumRestored) {
                    toastResId.setValue(R.string.restore_nothing_label)
                } else if (!wasPremium && isPremiumRestored) {
                    toastResId.setValue(R.string.restore_upgrade_label)
                } else if (wasPremium && !isPremiumRestored) {
                    toastResId.setValue(R.string.restore_expired_label)
                } else {
                    toastResId.setValue(R.string.restore_restored_label)
                }
            })
    }

    fun onRetryConsumableUpdate() {
        isShowLoader.setValue(true)
        // Retries with the single-scan consumeScan, not the counted consumeScans used by
        // grantConsumables, and handles the result the same way.
        mySubscriptionManager.consumeScan(object : ConsumableListener {
            override fun onConsumableUpdated(success: Boolean) {
                isShowLoader.setValue(false)
                if (success) {
                    updatePlanInfo()
                    dismissAfterSubscriptionEvent.setValue(true)
                } else {
                    consumableFailedEvent.setValue(true)
                }
            }
        })
    }

    /**
     * Only hides the loader; unlike onPurchaseError, it does not report the error.
     */
    fun onUpgradeError(error: PurchasesError) {
        isShowLoader.setValue(false)
        println(error.code)
    }

    /**
     * Does nothing beyond hiding the loader unless premium is active after the upgrade; plan info
     * is refreshed before the promo code is redeemed.
     */
    fun onUpgradeSuccess(customerInfo: CustomerInfo) {
        isShowLoader.setValue(false)
        if (customerInfo.isPremiumActive()) {
            updatePlanInfo()
            if (sessionPromoCode.value != null && sessionPromoCode.value!!.length > 0) {
                redeemPromoCode(sessionPromoCode.value?:"")
            }
            dismissAfterSubscriptionEvent.setValue(true)
        }
    }

    /**
     * Network and generic errors only show messages and leave the stored promo state unchanged; a
     * null body does nothing.
     */
    fun redeemPromoCode(promoCode: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val result = dashboardRepository.redeemPromoCode(promoCode)
            withContext(Dispatchers.Main) {
                when (result) {
                    is ApiResult.NetworkError -> showNetworkError()
                    is ApiResult.GenericError -> showGenericError(result.code, result.error)
                    is ApiResult.Success -> {
                        result.value.body()?.let {
                            if(it.body != null){
                               getPrefsManager().setPromoDetails(it.body.data)
                                // Marks the promo as applied only for a full discount: a
                                // discPercent of 100 stores true, while 50 stores false, even
                                // though the details are saved either way.
                                getPrefsManager().setPromoApplied(it.body.data.discPercent == 100 )
                                getPrefsManager().setBranchPromoCode("")
                                getPrefsManager().setNotiBranchPromoCode("")
                               isPromoApplied().setValue(true)
                                // A successful redemption dismisses the paywall as well,
                                // independently of the caller.
                                dismissAfterSubscriptionEvent.setValue(true)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Setting null or an empty string makes getAvailablePackages and the success handlers fall
     * back to the stored promo code, or skip redemption.
     */
    fun setSessionPromoCode(promoCode: String?) {
        sessionPromoCode.setValue(promoCode)
    }

}
