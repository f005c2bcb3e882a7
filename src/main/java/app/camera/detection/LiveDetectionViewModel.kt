/*
 * Holds the live scan screen's workflow state and one-shot UI events, and turns a confirmed
 * detection into a search. confirmDetection stores the object, moves to SEARCHING, hands it to the
 * base class's onFishDetected and saves its image. The base class's search callbacks then set
 * SEARCHED, ERROR or ERROR_OFFLINE. setWorkflowState is how this class writes workflowState, and
 * it drops the stored detection for any state outside the search path. A paused flag is kept for
 * callers to poll, and a delayed premium check may raise premiumPromptEvent.
 */
package app.camera.detection

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import app.scan.SearchingObject
import app.ui.helpers.AnalyticsLogger
import app.ui.helpers.PermissionHelper
import app.ui.helpers.SingleLiveEvent
import app.ui.helpers.isPremiumActive
import com.galnenix.R
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.AppUtils
import com.galnenix.viewmodels.BaseDetectionViewModel
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getCustomerInfoWith
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LiveDetectionViewModel(application: Application) : BaseDetectionViewModel(application) {

    enum class WorkflowState {
        NOT_STARTED,
        DETECTING,
        MANUAL,
        DETECTED,
        CONFIRMING,
        CONFIRMED,
        SEARCHING,
        FORCING,
        SEARCHED,
        ERROR,
        ERROR_OFFLINE,
    }

    val workflowState = MutableLiveData<WorkflowState>()
    val errorMessage = SingleLiveEvent<String>()
    val tutorialEvent = SingleLiveEvent<Boolean>()
    val premiumPromptEvent = SingleLiveEvent<Boolean>()
    val imageCount = MutableLiveData(0)

    /**
     * Only toggled here; read through isDetectionPaused.
     */
    private var detectionPaused: Boolean = false
    private var pendingDetection: SearchingObject? = null

    /**
     * Preferences are fetched on first use, not at construction.
     */
    private val prefsManagerDelegate = lazy { AppPreferences.getInstance(application) }
    private val prefsManager: AppPreferences by prefsManagerDelegate

    fun onScreenShown() {
        // Tips show once: hiding them flips the flag, so later calls only run the subscription
        // check.
        if (prefsManager.shouldShowScanTips) {
            prefsManager.hideScanTips()
            AppUtils.runAfterDelay(function = ::markTutorialDone)
        }
        checkSubscription()
    }

    fun confirmDetection(confirmingObject: SearchingObject, isConfirmed: Boolean) {
        if (isConfirmed) {
            AnalyticsLogger.getInstance(getApplication()).logEvent("scan_live")
            pendingDetection = confirmingObject
            processPendingDetection()
        } else {
            // A rejection returns to CONFIRMING, which also clears any stored detection.
            setWorkflowState(WorkflowState.CONFIRMING)
        }
    }

    fun goBackAfterDelay() {
        AppUtils.runAfterDelay(function = ::runGoBack)
    }


    fun resumeDetection() {
        detectionPaused = false
    }

    fun pauseDetection() {
        detectionPaused = true
    }

    fun checkSubscription() {
        // Skipped once a promo is applied; otherwise customer info is fetched after a delay.
        if (!prefsManager.isPromoApplied) AppUtils.runAfterDelay(function = ::checkPremium)
    }

    override fun getCatchType(): String {
        return "LIVE"
    }

    fun refreshImageCount() {
        imageCount.value = prefsManager.pendingScans
    }

    override fun searchSuccess() {
        setWorkflowState(WorkflowState.SEARCHED)
    }

    override fun searchOffline() {
        setWorkflowState(WorkflowState.ERROR_OFFLINE)
    }

    override fun searchError() {
        setWorkflowState(WorkflowState.ERROR)
    }

    fun onImageSelected(image: Bitmap) {
        setWorkflowState(WorkflowState.SEARCHING)
        errorMessage.value = resources.getString(R.string.scan_the_fish_is_not_found)
    }

    fun setWorkflowState(workflowState: WorkflowState) {
        workflowState.toString()
        // CONFIRMED, SEARCHING and SEARCHED keep pendingDetection; every other state discards it,
        // e.g. ERROR after a failed search.
        if (workflowState != WorkflowState.CONFIRMED &&
            workflowState != WorkflowState.SEARCHING &&
            workflowState != WorkflowState.SEARCHED
        ) {
            pendingDetection = null
        }

        this.workflowState.value = workflowState
    }

    fun isDetectionPaused() = detectionPaused

    private fun runGoBack() {
            goBack()
    }

    private fun checkPremium() {
        // Only the success callback is handled, so a failed fetch raises no prompt.
        Purchases.sharedInstance.getCustomerInfoWith(
            onSuccess = { customerInfo ->
                handlePremiumCheck(customerInfo)
            }
        )
    }

    private fun handlePremiumCheck(customerInfo: CustomerInfo) {
        // Prompt only when the customer info, both subscription-manager checks and the free-access
        // preference all deny access.
        if (
            !customerInfo.isPremiumActive() &&
            !mySubscriptionManager.hasPaidPlanActive() &&
            !mySubscriptionManager.isPremiumActive() &&
            !prefsManager.isFreeAccessAllowed
        ) {
            premiumPromptEvent.value = true
        }

    }

    private fun processPendingDetection() {
        pendingDetection?.let { detection ->
            setWorkflowState(WorkflowState.SEARCHING)
            onFishDetected(detection)
            saveToGallery(detection.image)
        }
    }


    private fun saveToGallery(bitmap: Bitmap) {
        // Saving is skipped without gallery permission; the write runs off the main thread.
        if (PermissionHelper.hasPermissions(context, PermissionHelper.PermissionType.GALLERY)) {
            CoroutineScope(Dispatchers.Default).launch {
                AppUtils.saveBitmapToGallery(context, bitmap)
            }
        }
    }

    private fun markTutorialDone() {
        tutorialEvent.value = true
    }

}
