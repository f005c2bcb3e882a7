/*
 * Backs the dashboard screen. Construction registers a metadata observer, logs the signed-in user
 * into the purchase and push services, and refreshes the stored species list when needed. Button
 * and permission callbacks are turned into one-shot events that the screen observes. Dashboard,
 * promo-validation and promo-redemption requests run on the IO dispatcher and publish their
 * results on the main thread through LiveData and the shared loader flag. Flags kept in
 * AppPreferences decide whether species are refetched, whether purchases are restored and whether
 * a promo is treated as applied.
 */
package com.galnenix.viewmodels

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.ui.helpers.SingleLiveEvent
import app.ui.helpers.isPremiumActive
import com.galnenix.repository.AppRepository
import com.galnenix.repository.FishRepository
import com.galnenix.repository.MetadataRepository
import com.galnenix.repository.models.ModelMetaData
import com.galnenix.repository.models.PromoDetails
import com.galnenix.repository.remote.ApiResult
import com.galnenix.repository.remote.pojo.ResponseSuccess
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.AppUtils
import com.galnenix.utils.ApplicationGlobal
import com.galnenix.utils.AuthManager
import com.galnenix.utils.MyLocationManager
import com.galnenix.utils.PermanentPrefs
import com.galnenix.utils.PurchaseRestoreException
import com.galnenix.utils.ScanCountManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.getCustomerInfoWith
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.revenuecat.purchases.logInWith
import com.onesignal.OneSignal
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class DashboardViewModel(application: Application) : BaseViewModel(application) {

    private val myLocationManager: MyLocationManager = MyLocationManager.getInstance(application)
    val prefsManager: AppPreferences = AppPreferences.getInstance(application)
    private val dashboardRepository: AppRepository = AppRepository.getInstance(application)
    private val speciesRepository: FishRepository = FishRepository.getInstance(application)
    private val metadataRepository: MetadataRepository = MetadataRepository.getInstance(application)
    /**
     * Every collaborator is fetched through its own getInstance or getOrCreate with the
     * application, so these fields reach the same shared objects that other screens use.
     */
    private val mySubscriptionManager: ScanCountManager = ScanCountManager.getOrCreate(application)

    /**
     * The permission events below pair with the open events: a click method fires a permission
     * event, and once the screen reports the grant, the matching open event fires.
     */
    val initialPermissionEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()

    val locationPermissionEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()

    val cameraPermissionEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()

    val galleryPermissionEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()

    val openLiveScanEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()

    val openPhotoScanEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()

    val triggerHomeInApp: SingleLiveEvent<Boolean> = SingleLiveEvent()
    /**
     * isPromoApplied is set to true only after a successful redemption, and isPromoValid only
     * receives server data from validatePromoCode.
     */
    val isPromoApplied: MutableLiveData<Boolean> = MutableLiveData()
    val isPromoValid: MutableLiveData<PromoDetails?> = MutableLiveData()

    /**
     * Fired from each branch of the login success path, including a failed restore, but never when
     * logInWith itself reports an error.
     */
    val isPurchasedLoginDone = SingleLiveEvent<Boolean>()

    val dashboardDetail =  MutableLiveData<com.galnenix.repository.models.DashboardResponse?>()

    /**
     * Acts only when the metadata carries a promo code and the stored preference says no promo is
     * applied, and then only for a customer without active premium. The observer is held in a
     * field so that onCleared can remove this same instance.
     */
    private val metadataObserver: Observer<ModelMetaData?> = Observer { metadata ->
        if (metadata != null && metadata.promoCode != null && !prefsManager.isPromoApplied) {
            Purchases.sharedInstance.getCustomerInfoWith { customerInfo ->

                if (!customerInfo.isPremiumActive()) {
                    // The offerings result is not read here. The callback only switches tracking
                    // off when subscriptionRequests holds no value.
                    Purchases.sharedInstance.getOfferingsWith { offerings ->
                        val purchaseGlobal = ApplicationGlobal
                        if (purchaseGlobal.subscriptionRequests.value == null && purchaseGlobal.isTrackingEnabled) {
                            purchaseGlobal.isTrackingEnabled = false
                        }
                    }

                }
            }
        }
    }

    init {
        // getUid may return null, so Crashlytics receives an empty string as the user id in that
        // case.
        FirebaseCrashlytics.getInstance()
            .setUserId(AuthManager.getInstance().getUid() ?: "")
        // The observer is attached before initialize runs.
        metadataRepository.metadataLiveData.observeForever(metadataObserver)
        metadataRepository.initialize(application)

        // When no FCM token is stored, one is fetched, saved, and initialize is called a second
        // time once it arrives.
        if (PermanentPrefs.getInstance(application).fcmToken == null) {
            AuthManager.getInstance().fetchFcmToken { token ->
                PermanentPrefs.getInstance(application).setFcmToken(token)
                metadataRepository.initialize(application)
            }
        }

        // Both calls start asynchronous work, so init returns before login or the species fetch
        // completes.
        setupPurchasesForUser()
        fetchSpeciesDatabase()

        // The comparison with false skips both verified users and the case where no user is signed
        // in, because a null user gives null here, not false.
        if (AuthManager.getInstance().getCurrentUser()?.isEmailVerified==false) {
            mySubscriptionManager.syncPendingScans()
        }

        // Runs on every construction, whatever the outcome of the asynchronous work started above.
        PermanentPrefs.getInstance(application).markFirstRunDone()
    }


    fun getLocationState() = myLocationManager.stateLiveData

    /**
     * Granting the initial permissions starts location tracking through MyLocationManager.
     */
    fun initialPermissionsGranted() {

        automaticSelected()
    }

    private fun automaticSelected() {
        myLocationManager.startTracking()
    }

    /**
     * Refetches when shouldUpdateSpecies is set or the device language differs from the stored
     * one. For example, stored "en" with device language "de" refetches even if the update flag is
     * off. A failed call or a null body leaves the preferences untouched, so the next construction
     * tries again.
     */
    private fun fetchSpeciesDatabase() {
        CoroutineScope(Dispatchers.IO).launch {
            if (!prefsManager.shouldUpdateSpecies &&
                prefsManager.systemLanguage == Locale.getDefault().language) {
                return@launch  // <-- exits launch, not the function
            }
            when (val result = speciesRepository.fetchAllSpecies()) {
                is ApiResult.Success -> {
                    result.value.body()?.body?.let { body ->
                        speciesRepository.saveSpeciesList(body.data)
                        myLocationManager.trackCurrentRegion()
                        prefsManager.updateSpeciesTimestamp()
                        prefsManager.setSystemLanguage(Locale.getDefault().language)
                        return@launch
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Does nothing without a signed-in user. The user's uid is the login id for both OneSignal and
     * Purchases. The login error callback is empty, so on error no attributes are set and
     * isPurchasedLoginDone is not fired.
     */
    private fun setupPurchasesForUser() {
        val user = AuthManager.getInstance().getCurrentUser() ?: return

        OneSignal.login(user.uid)
        // An email is added only when the user has one.
        user.email?.let { OneSignal.User.addEmail(it) }

        Purchases.sharedInstance.logInWith(
            user.uid,
            onError = { _ -> },
            onSuccess = { customerInfo, created ->
                if (prefsManager.isRestorePurchases){
                    // Only onReceived clears the restore flag. After an error the flag stays set,
                    // so the restore runs again on the next construction.
                    Purchases.sharedInstance.restorePurchases(object : ReceiveCustomerInfoCallback {
                        override fun onError(error: PurchasesError) {

                            Log.e("originalAppUserId", "customerInfo------->" +customerInfo.originalAppUserId+" "+customerInfo.activeSubscriptions+ " "+ created)
                            Log.e("originalAppUserId", "user.uid------->" +user.uid)
                            val builder = Purchases.sharedInstance
                            builder.collectDeviceIdentifiers()
                            builder.setOnesignalID(OneSignal.User.onesignalId)
                            builder.setOnesignalUserID(OneSignal.User.onesignalId)
                            builder.setEmail(user.email)
                            builder.setDisplayName(user.displayName)
                            FirebaseAnalytics.getInstance(context).setUserId(user.uid)
                            // The event fires even though the restore failed, and the error is
                            // then reported through AppUtils.
                            isPurchasedLoginDone.value=true
                            AppUtils.reportError(PurchaseRestoreException(error.code.description))
                        }

                        override fun onReceived(customerInfo: CustomerInfo) {
                            prefsManager.disableRestorePurchases()
                            Log.e("originalAppUserId", "after restore customerInfo------->" +customerInfo.originalAppUserId+" "+customerInfo.activeSubscriptions+ " "+ created)
                            Log.e("originalAppUserId", "user.uid------->" +user.uid)


                            val builder = Purchases.sharedInstance
                            builder.collectDeviceIdentifiers()
                            builder.setOnesignalID(OneSignal.User.onesignalId)
                            builder.setOnesignalUserID(OneSignal.User.onesignalId)
                            builder.setEmail(user.email)
                            builder.setDisplayName(user.displayName)
                            FirebaseAnalytics.getInstance(context).setUserId(user.uid)
                            isPurchasedLoginDone.value=true
                        }

                    })
                }else{
                    // Without a pending restore, the same attributes as in the restore callbacks
                    // are set directly, followed by the same event.
                    val builder = Purchases.sharedInstance
                    builder.collectDeviceIdentifiers()
                    builder.setOnesignalID(OneSignal.User.onesignalId)
                    builder.setOnesignalUserID(OneSignal.User.onesignalId)
                    builder.setEmail(user.email)
                    builder.setDisplayName(user.displayName)
                    FirebaseAnalytics.getInstance(context).setUserId(user.uid)
                    isPurchasedLoginDone.value=true
                }
            }
        )
    }

    fun getBranchPromoCode(): String? {
        return prefsManager.getBranchPromoCode()
    }

    fun onCameraClick() {
        // The screen is expected to request the camera permission and then call
        // cameraPermissionGranted, which fires openLiveScanEvent.
        cameraPermissionEvent.setValue(true)
    }

    fun cameraPermissionGranted() {
        openLiveScanEvent.setValue(true)
    }

    fun onGalleryClick() {
        // Works the same way as the camera flow, with galleryPermissionGranted leading to
        // openPhotoScanEvent.
        galleryPermissionEvent.setValue(true)
    }

    fun galleryPermissionGranted() {
        openPhotoScanEvent.setValue(true)
    }

    fun openLoginDialog() {

    }

    fun askForInitialPermission() {
        initialPermissionEvent.setValue(true)
    }

    fun askForLocationPermission() {
        locationPermissionEvent.setValue(true)
    }

    override fun onCleared() {
        super.onCleared()
        // observeForever is not tied to a lifecycle, so without this removal the repository's
        // LiveData would keep a reference to this ViewModel after it is cleared.
        metadataRepository.metadataLiveData.removeObserver(metadataObserver)
    }
    /**
     * Turns the loader on before the request starts. Error branches turn it off, but the success
     * branch does not, so callers use stopLoader. A success with a null body leaves
     * dashboardDetail unchanged.
     */
    fun dashboardDetail(latitude: String, longitude: String) {
        isShowLoader().value = true
        CoroutineScope(Dispatchers.IO).launch {
            val globalTextResponseModelApiResult =
                dashboardRepository.fetchLocation(latitude, longitude)
            // LiveData values are set with setValue, which must run on the main thread, hence the
            // switch from IO.
            withContext(Dispatchers.Main) {
                when (globalTextResponseModelApiResult) {
                    is ApiResult.NetworkError -> {
                        isShowLoader().value = false
                        showNetworkError()
                    }

                    is ApiResult.GenericError -> {
                        isShowLoader().value = false
                        showGenericError(
                            globalTextResponseModelApiResult.code, globalTextResponseModelApiResult.error
                        )
                    }

                    is ApiResult.Success -> {
                        globalTextResponseModelApiResult.value.body()?.body?.let { success ->
                            dashboardDetail.value = success.data
                        }
                    }
                }
            }
        }
    }

    /**
     * Any failure overwrites both stored promo codes with an empty string. Only a network error
     * shows an error message, while a generic error fails silently. This method never turns the
     * loader on, yet its failure branches turn it off.
     */
    fun validatePromoCode(promoCode: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val globalTextResponseModelApiResult =
                dashboardRepository.verifyPromoCode(promoCode)
            withContext(Dispatchers.Main) {
                when (globalTextResponseModelApiResult) {
                    is ApiResult.NetworkError -> {
                        prefsManager.setBranchPromoCode("")
                        prefsManager.setNotiBranchPromoCode("")
                        isShowLoader().value = false
                        showNetworkError()
                    }

                    is ApiResult.GenericError -> {
                        prefsManager.setBranchPromoCode("")
                        prefsManager.setNotiBranchPromoCode("")
                        isShowLoader().value = false
                    }

                    is ApiResult.Success -> {
                        globalTextResponseModelApiResult.value.body()?.body?.let { success ->
                            isPromoValid.value = success.data
                        }
                    }
                }
            }
        }
    }

    /**
     * On success, the promo details are stored and isPromoApplied fires before the discount is
     * checked. The data is cast to PromoDetails? and then dereferenced with !!, so null data
     * throws at the discPercent check.
     */
    fun redeemPromoCode(promoCode: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val globalTextResponseModelApiResult =
                dashboardRepository.redeemPromoCode(promoCode)
            withContext(Dispatchers.Main) {
                when (globalTextResponseModelApiResult) {
                    is ApiResult.NetworkError -> {
                        isShowLoader().value = false
                        showNetworkError()
                    }

                    is ApiResult.GenericError -> {
                        isShowLoader().value = false
                    }

                    is ApiResult.Success -> {
                        globalTextResponseModelApiResult.value.body()?.body?.let { success ->
                            isShowLoader().value = false
                            prefsManager.setPromoDetails(success.data as PromoDetails?)
                            isPromoApplied.value=true
                            // Only a 100 percent discount marks the promo as applied in the
                            // preferences. Any other value, for example 50, stores false and fires
                            // triggerHomeInApp.
                            if ((success.data as PromoDetails?)!!.discPercent!=100){
                                prefsManager.setPromoApplied(false)
                                triggerHomeInApp.value=true
                            }else{
                                prefsManager.setPromoApplied(true)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Needed because the success paths of dashboardDetail and validatePromoCode leave the loader
     * flag unchanged.
     */
    fun stopLoader() {
        isShowLoader().value = false
    }
}
