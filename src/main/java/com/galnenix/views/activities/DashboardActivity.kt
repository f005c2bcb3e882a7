/*
 * Builds a dashboard of nine cards that each open a screen or flow, and connects the ViewModel's
 * LiveData events to permission prompts, promo-code handling, subscription screens and a one-time
 * deep-link redirect. initViews binds the cards and starts the permission chain. afterViewsReady
 * registers the observers that carry it forward: the initial permission, then location, then
 * routing once both the location step and isPurchasedLoginDone are true. The scanStarted and
 * locationPermissionGranted flags are shared by the location observer, the location dialog and the
 * isPurchasedLoginDone observer, so routeToPendingScreen runs at most once until onRestart clears
 * scanStarted. Promo state is read and cleared through viewModel.prefsManager and checked against
 * RevenueCat customer info.
 */
package com.galnenix.views.activities

import callbacks.ActivityCallbacks
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.camera.detection.ImageFileLoader
import app.fragments.PhotoDetectionFragment
import app.fragments.ScanFragment
import app.ui.binding.DashboardBinding
import app.ui.helpers.PermissionHelper
import app.ui.helpers.isPremiumActive
import com.galnenix.R
import com.galnenix.repository.models.LocationState
import com.galnenix.repository.models.ModelBlog
import com.galnenix.repository.models.ModelDashboardItem
import com.galnenix.repository.models.ModelFeedback
import com.galnenix.repository.models.ModelLocation
import com.galnenix.repository.models.ModelUserInfo
import com.galnenix.utils.ApplicationGlobal
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.AppUtils
import com.galnenix.utils.AuthManager
import com.galnenix.utils.PermanentPrefs
import com.galnenix.viewmodels.DashboardViewModel
import com.google.gson.Gson
import com.onesignal.OneSignal
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getCustomerInfoWith
import org.json.JSONObject

/**
 * Dashboard screen: the base class supplies binding and viewModel, and this activity reacts to
 * their events and card taps.
 */
class DashboardActivity : BindingActivity<DashboardBinding, DashboardViewModel>(), ActivityCallbacks {
    /**
     * Last location reported by getLocationState, either automatic or picked on the map; it stays
     * null until one arrives and is forwarded as extras to PickLocationActivity.
     */
    private var currentLocation: ModelLocation? = null
    /**
     * Routing latch: every caller checks it and sets it to true before calling
     * routeToPendingScreen, so only the first ready path routes; onRestart resets it.
     */
    private var scanStarted = false
    /**
     * Marks the location step as finished. It is set when permission is already held and by both
     * the granted and the denied outcome of the location dialog, so a denial does not block
     * routing.
     */
    private var locationPermissionGranted = false
    /**
     * The ViewModel is scoped to this activity through ViewModelProvider, so it survives
     * configuration changes.
     */
    override fun createViewModel(): DashboardViewModel = ViewModelProvider(this)[DashboardViewModel::class.java]
    override fun inflateBinding(inflater: LayoutInflater): DashboardBinding = DashboardBinding.inflate(inflater)

    override fun initViews() {
        updateUserInfo(
            AuthManager.getInstance().getUserInfo()
        )
        // Cards one, three, four and six first check PermanentPrefs.isUserVerified and send
        // verified users to the store listing instead; in each lambda, this is the activity.
        binding.boxOne.setItem(
            ModelDashboardItem(R.drawable.ic_native_ad_pro, R.string.ad_go_pro_cta) {
                onScanCardClick(this)
            }
        )
        binding.boxTwo.setItem(
            ModelDashboardItem(R.drawable.ic_native_camera_, R.string.dash_scan_card_title) {
                onTabOneClick(this)
            }
        )
        binding.boxThree.setItem(
            ModelDashboardItem(R.drawable.ic_log_complete, R.string.dash_my_catches) {
                onCatchLogClick(this)
            }
        )
        binding.boxFour.setItem(
            ModelDashboardItem(R.drawable.ic_look_alike, R.string.weather_panel_title) {
                onLocationCardClick(this)
            }
        )
        binding.boxFive.setItem(
            ModelDashboardItem(R.drawable.ic_native_barometer, R.string.dash_pick_location) {
                onPickLocationClick(this)
            }
        )
        binding.boxSix.setItem(
            ModelDashboardItem(R.drawable.ic_native_reports, R.string.dash_reports) {
                onReportsClick(
                    this
                )
            }
        )
        binding.boxSeven.setItem(
            ModelDashboardItem(R.drawable.ic_native_help_center, R.string.help_center_title) {
                onHelpClick(
                    this
                )
            }
        )
        binding.boxEight.setItem(
            ModelDashboardItem(R.drawable.ic_noti_refresh, R.string.blog_list_title) {
                onBlogListClick(
                    this
                )
            }
        )
        binding.boxNine.setItem(
            ModelDashboardItem(R.drawable.ic_setting_green, R.string.dash_settings_card_title) {
                onTabFourClick(this)
            }
        )

        observeDeepLink()
        observeSubscriptionRequests()
        observeBlogRequests()
        observeReviewRequests()
        // Starts the permission chain; the initialPermissionEvent observer asks for INITIAL
        // permissions and then moves on to location whatever the result.
        viewModel.askForInitialPermission()
        // Runs on every initViews, tagging the push user as logged in and opting the push
        // subscription in.
        OneSignal.User.addTag("loggedIn", "TRUE")
        OneSignal.User.pushSubscription.optIn()
    }

    override fun afterViewsReady() {
        // After a successful redemption, shows the code in a message, then clears both stored
        // promo codes.
        viewModel.isPromoApplied.observe(this) {
            if (it) {
                val messageText = getString(R.string.promocode_redeemed, viewModel.getBranchPromoCode().toString())
                AppUtils.showMessageDialog(this, messageText)
                viewModel.prefsManager.setBranchPromoCode("")
                viewModel.prefsManager.setNotiBranchPromoCode("")
            }
        }
        // Validation result: an ACTIVE code at exactly 100 percent with a non-null code is
        // redeemed directly. Any other ACTIVE code opens the paywall and keeps the stored codes;
        // for example, discPercent 50 leads to the paywall. A non-ACTIVE code also opens the
        // paywall, but clears both stored codes first.
        viewModel.isPromoValid.observe(this) {
            if (it != null) {
                if (it.promoStatus == "ACTIVE") { // Check if promo is active
                    val percent = it.discPercent
                    if (percent != null && percent == 100 && it.promoCode != null) {
                        viewModel.redeemPromoCode(it.promoCode)
                    } else {
                        viewModel.stopLoader()
                        openSubscriptionPage()
                    }
                } else {
                    viewModel.stopLoader()
                    viewModel.prefsManager.setBranchPromoCode("")
                    viewModel.prefsManager.setNotiBranchPromoCode("")
                    openSubscriptionPage()
                }
            } else {
                viewModel.stopLoader()
            }
        }
        // Runs only after RevenueCat returns customer info; inside that callback, it still refers
        // to the observed dashboard detail, not to customerInfo.
        viewModel.dashboardDetail.observe(this) {
            // Fetch CustomerInfo from RevenueCat
            Purchases.sharedInstance.getCustomerInfoWith { customerInfo ->
                if (!customerInfo.isPremiumActive()) { // Check if user has premium access
                    // Server promo details are saved first, and the branches below use both them
                    // and the stored branch code.
                    if (it?.promoDetails != null) { // Check if promoDetails is not null
                        viewModel.prefsManager.setPromoDetails(it.promoDetails)
                        if (it.promoDetails.promoStatus == "ACTIVE") { // Check if promo is active
                            val percent = it.promoDetails.discPercent
                            // A 100 percent ACTIVE promo grants free access, which checkPremium
                            // later receives as skipCheck.
                            if (percent != null && percent == 100) {
                                viewModel.prefsManager.setFreeAccessAllowed(
                                    it.promoDetails.promoStatus == "ACTIVE"
                                )
                            }
                            // A stored code that differs from the server's code is validated.
                            // Example: server code A at 20 percent and stored code A are equal, so
                            // the else branch runs; 20 is not 100 and the stored code is not
                            // empty, so free access is turned off and the full-screen paywall
                            // opens.
                            if (it.promoDetails.promoCode != null && viewModel.getBranchPromoCode() != it.promoDetails.promoCode && viewModel.getBranchPromoCode() != null && viewModel.getBranchPromoCode()!!.isNotEmpty()) {
                                viewModel.validatePromoCode(viewModel.getBranchPromoCode()!!)
                            } else {
                                if (it.promoDetails.discPercent != null && it.promoDetails.discPercent == 100 || viewModel.getBranchPromoCode() == null || viewModel.getBranchPromoCode()!!.isEmpty()) {
                                    viewModel.stopLoader()

                                    if (it.promoDetails.discPercent != null && it.promoDetails.discPercent == 100) {
                                        viewModel.prefsManager.setBranchPromoCode("")
                                        viewModel.prefsManager.setNotiBranchPromoCode("")
                                    }
                                } else {
                                    viewModel.stopLoader()
                                    viewModel.prefsManager.setFreeAccessAllowed(false)
                                    openSubscriptionPage(fullScreen = true)
                                }
                            }
                        } else {
                            // Inactive server promo: validate the stored code if one exists,
                            // otherwise just stop the loader.
                            if (viewModel.getBranchPromoCode() != null && viewModel.getBranchPromoCode()!!.isNotEmpty()) {
                                viewModel.validatePromoCode(viewModel.getBranchPromoCode()!!)
                            } else {
                                viewModel.stopLoader()
                            }
                        }
                    } else {
                        // No promo details: free access and saved promo are cleared. Without a
                        // stored code, the paywall opens; with one, the code is validated.
                        viewModel.prefsManager.setFreeAccessAllowed(false)
                        viewModel.prefsManager.setPromoDetails(null)
                        if (viewModel.getBranchPromoCode() == null || viewModel.getBranchPromoCode()!!.isEmpty()) {
                            viewModel.prefsManager.setNotiBranchPromoCode("")
                            viewModel.prefsManager.setBranchPromoCode("")
                            viewModel.stopLoader()
                            openSubscriptionPage()
                        } else {
                            viewModel.validatePromoCode(viewModel.getBranchPromoCode()!!)
                        }
                    }
                } else {
                    // Premium users see the full-screen paywall only while a stored promo code is
                    // still non-empty.
                    viewModel.stopLoader()
                    if (viewModel.getBranchPromoCode() != null && viewModel.getBranchPromoCode()!!.isNotEmpty()) {
                        openSubscriptionPage(fullScreen = true)
                    }
                }
            }
        }

        viewModel.locationPermissionEvent.observe(this) {
            if (!it) return@observe

            if (PermissionHelper.hasPermissions(this, PermissionHelper.PermissionType.LOCATION)) {
                locationPermissionGranted = true
                // Routing needs both the location step and purchase/login to be done; whichever of
                // this observer, the dialog or the isPurchasedLoginDone observer finishes last
                // triggers it.
                if (viewModel.isPurchasedLoginDone.value == true && !scanStarted) {
                    scanStarted = true
                    routeToPendingScreen()
                }
            } else {
                showLocationPermissionDialog()
            }
        }
        viewModel.initialPermissionEvent.observe(this) {
            if (it) {
                // Both the granted and the denied outcome advance to the location request, so the
                // chain never stops at the initial permission.
                PermissionHelper.askPermission(this, PermissionHelper.PermissionType.INITIAL) {
                    viewModel.askForLocationPermission()
                }.onDenied {
                    viewModel.askForLocationPermission()
                }
            }
        }
        viewModel.cameraPermissionEvent.observe(this) {
            if (it) {
                // On grant, tells the ViewModel; on denial, shows the camera rationale with the
                // result.
                PermissionHelper.askPermission(this, PermissionHelper.PermissionType.CAMERA) {
                    viewModel.cameraPermissionGranted()
                }.onDenied {
                    PermissionHelper.showRationale(
                        context = this,
                        type = PermissionHelper.PermissionType.CAMERA,
                        result = it
                    )
                }
            }
        }
        viewModel.galleryPermissionEvent.observe(this) {
            if (it) {
                // No permission is requested here; the event only confirms gallery access to the
                // ViewModel.
                viewModel.galleryPermissionGranted()
            }
        }
        viewModel.openLiveScanEvent.observe(this) {
            if (it) {
                // Live scan opens ScanFragment in the container and adds it to the back stack, so
                // Back returns to the dashboard.
                showBackgroundLocationDialog()
            }
        }
        viewModel.openPhotoScanEvent.observe(this) {
            if (it) {
                // Opens the system photo picker limited to images; the chosen Uri goes to
                // onImagePicked.
                photoPickerLauncher.launch(
                    PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                )
            }
        }
        viewModel.triggerHomeInApp.observe(this) {
            if (it) {
                openSubscriptionPage()
            }
        }
        viewModel.getLocationState().observe(this) {
            // Only automatic and manual-map states update currentLocation; any other state keeps
            // the previous value.
            if (it is LocationState.LocationAutomatic) {
                currentLocation = it.location
            } else if (it is LocationState.LocationManualMap) {
                currentLocation = it.location
            }
        }

        // Covers the case where the location step finished before the purchase/login result
        // arrived.
        viewModel.isPurchasedLoginDone.observe(this) { isDone ->
            if (locationPermissionGranted && !scanStarted) {
                scanStarted = true
                routeToPendingScreen()
            }
        }
    }

    /**
     * Footer shows the user's initial and either the email or, for an anonymous current user, the
     * fixed text Guest User.
     */
    private fun updateUserInfo(info: ModelUserInfo) {
        binding.footerBinding.firstLabel.text = info.initial
        binding.footerBinding.secondLabel.text =
            AuthManager.getInstance().getCurrentUser()?.takeIf { it.isAnonymous }
                ?.let { "Guest User" } ?: info.email
    }

    /**
     * Confirmation dialog with an empty title; confirming asks for location, and either outcome
     * ends the location step and may route.
     */
    private fun showLocationPermissionDialog() {
        AppUtils.showDialogFragment(
            this,
            "",
            getString(R.string.loc_permission_message)
        ) { dialog, _ ->
            dialog.dismiss()
            PermissionHelper.askPermission(this, PermissionHelper.PermissionType.LOCATION) {
                // The callback checks isGranted, so only a real grant marks initial permissions as
                // granted in the ViewModel.
                if (it.isGranted) {
                    viewModel.initialPermissionsGranted()
                }
                locationPermissionGranted = true

                if (viewModel.isPurchasedLoginDone.value == true && !scanStarted) {
                    scanStarted = true
                    routeToPendingScreen()
                }
            }.onDenied {
                locationPermissionGranted = true

                if (viewModel.isPurchasedLoginDone.value == true && !scanStarted) {
                    scanStarted = true
                    routeToPendingScreen()
                }

                // The denial rationale is shown after routing may already have started.
                PermissionHelper.showRationale(
                    context = this,
                    type = PermissionHelper.PermissionType.LOCATION,
                    result = it
                ) { dialog, _ -> dialog.dismiss() }
            }
        }
    }

    /**
     * Acts once on the stored deep-link value. Anonymous users and accounts with a non-password
     * provider return early and leave the value stored. Otherwise it dispatches on the exact
     * string and clears the value at the end. An empty or unknown value loads dashboard details
     * with two empty strings.
     */
    private fun routeToPendingScreen() {
        val user = AuthManager.getInstance().getCurrentUser()
        if (user?.isAnonymous == true) return

        if (AuthManager.getInstance().hasNonPasswordProvider()) return

        AppPreferences.getInstance(application).branchDynamicLink
        if (AppPreferences.getInstance(application).branchDynamicLink =="home") {
            viewModel.dashboardDetail("", "")

        }
        else if (AppPreferences.getInstance(application).branchDynamicLink=="paywall") {
            openSubscriptionPage()
        }
        else if (AppPreferences.getInstance(application).branchDynamicLink=="scan") {
            startScanFlow()
        }
        else if( AppPreferences.getInstance(application).branchDynamicLink=="help") {
            // Posting to the main looper delays navigation until the current main-thread message,
            // such as this observer callback, has returned.
            Handler(Looper.getMainLooper()).post {
                openHelp()
            }
        }
        else if(AppPreferences.getInstance(application).branchDynamicLink=="blog") {
            Handler(Looper.getMainLooper()).post {
                openBlog()
            }
        }
        else if( AppPreferences.getInstance(application).branchDynamicLink == "blog_cat_boating"){
            // Category links parse the blogs array from ApplicationGlobal.blogsJson into ModelBlog
            // objects; org.json throws JSONException if the text is not valid JSON or has no blogs
            // key, and nothing here catches it.
            val blogs = JSONObject(ApplicationGlobal.blogsJson).getJSONArray("blogs")
            val list = Gson().fromJson(blogs.toString(), Array<ModelBlog>::class.java).toMutableList()
            // The match is case-insensitive on the title only. Example: a blog titled Boating
            // matches, while Boating Tips does not and opens the general list.
            val  article = list.firstOrNull { it.title.lowercase() == "boating" }
            if (article != null) {
                Handler(Looper.getMainLooper()).post {
                    openBoatingBlog(article)
                }
            }
            else{
                Handler(Looper.getMainLooper()).post {
                    openBoatingList()
                }
            }
        }
        else if( AppPreferences.getInstance(application).branchDynamicLink == "blog_cat_safety"){
            val blogs = JSONObject(ApplicationGlobal.blogsJson).getJSONArray("blogs")
            val list = Gson().fromJson(blogs.toString(), Array<ModelBlog>::class.java).toMutableList()
            // Matches the whole title fishing safety after lowercasing, then opens that article or
            // falls back to the list.
            val  article = list.firstOrNull { it.title.lowercase() == "fishing safety" }
            if (article != null) {
                Handler(Looper.getMainLooper()).post {
                    openSafetyBlog(article)
                }
            }
            else{
                Handler(Looper.getMainLooper()).post {
                    openSafetyList()
                }
            }
        }
        else if( AppPreferences.getInstance(application).branchDynamicLink == "blog_cat_conservation"){
            val blogs = JSONObject(ApplicationGlobal.blogsJson).getJSONArray("blogs")
            val list = Gson().fromJson(blogs.toString(), Array<ModelBlog>::class.java).toMutableList()
            // Same lookup for conservation; the first match in array order wins if titles repeat.
            val  article = list.firstOrNull { it.title.lowercase() == "conservation" }
            if (article != null) {
                Handler(Looper.getMainLooper()).post {
                    openConservationBlog(article)
                }
            }
            else{
                Handler(Looper.getMainLooper()).post {
                    openConservationList()
                }
            }
        }

        else {
            viewModel.dashboardDetail("", "")
        }
        // Cleared after every dispatch that got this far, so the same link is not handled again on
        // a later routing pass.
        AppPreferences.getInstance(application).setBranchDynamicLink("")
    }

    private fun openHelp() {
        this.openHelpCenterActivity()
    }

    private fun openBlog()
    {
        this.openBlog(false)
    }
    /**
     * The three category wrappers delegate to the same openBlog overloads; the article variants
     * and the list variants differ only in name.
     */
    private fun openBoatingBlog(article: ModelBlog)
    {
        this.openBlog(article)
    }
    private fun openBoatingList()
    {
        this.openBlog()
    }
    private fun openSafetyBlog(article: ModelBlog)
    {
        this.openBlog(article)
    }
    private fun openSafetyList()
    {
        this.openBlog()
    }
    private fun openConservationBlog(article: ModelBlog)
    {
        this.openBlog(article)
    }
    private fun openConservationList()
    {
        this.openBlog()
    }
    /**
     * Unverified users go through startScanFlow, which applies the premium check before scanning.
     */
    private fun onScanCardClick(activity: DashboardActivity) {
        if (PermanentPrefs.getInstance(activity.application).isUserVerified) {
            AppUtils.openPlayStoreListing(activity)
            return
        }
        activity.startScanFlow()
    }

    private fun onTabOneClick(activity: DashboardActivity) {
        activity.openTab(1)
    }

    private fun onBlogListClick(activity: DashboardActivity) {
        activity.openBlog()
    }

    private fun onHelpClick(activity: DashboardActivity) {
        activity.openHelpCenterActivity()
    }

    private fun onTabFourClick(activity: DashboardActivity) {
        activity.openTab(4)
    }

    private fun onCatchLogClick(activity: DashboardActivity) {
        if (PermanentPrefs.getInstance(activity.application).isUserVerified) {
            AppUtils.openPlayStoreListing(activity)
            return
        }
        // Premium check with retry; free access skips it. Success opens tab 3 of HomeActivity, and
        // failure does nothing here.
        activity.checkPremium(
            retry = true,
            checkPremiumActive = true,
            skipCheck = AppPreferences.getInstance(activity.application).isFreeAccessAllowed,
            onPremium = activity::openCatchLog,
            onNotPremium = {}
        )
    }

    private fun onLocationCardClick(activity: DashboardActivity) {
        if (PermanentPrefs.getInstance(activity.application).isUserVerified) {
            AppUtils.openPlayStoreListing(activity)
            return
        }
        // Same as the catch log, plus checkPaidPlan; arguments are passed by position apart from
        // the named flags.
        activity.checkPremium(
            true,
            checkPremiumActive = true,
            checkPaidPlan = true,
            skipCheck = AppPreferences.getInstance(activity.application).isFreeAccessAllowed,
            { activity.openWeather() },
            {}
        )
    }

    private fun onPickLocationClick(activity: DashboardActivity) {
        // Latitude and longitude extras are added only when a location is known; otherwise the
        // picker starts with no extras.
        val intent = Intent(activity, PickLocationActivity::class.java)
        currentLocation?.let {
            intent.putExtra("extra_latitude", currentLocation?.lat)
            intent.putExtra("extra_longitude", currentLocation?.lng)
        }
        activity.startActivity(intent)
    }

    private fun onReportsClick(activity: DashboardActivity) {
        if (PermanentPrefs.getInstance(activity.application).isUserVerified) {
            AppUtils.openPlayStoreListing(activity)
            return
        }
        // Reports open the feedback screen with the GENERAL type.
        activity.openFeedback(ModelFeedback("GENERAL"))
    }

    private fun showBackgroundLocationDialog() {
        doFragmentTransaction(
            containerId = R.id.container,
            fragment = ScanFragment(),
            enterAnim = 2130837545,
            exitAnim = 2130837546,
            popEnterAnim = 2130837545,
            popExitAnim = 2130837548,
            addToBackStack = true
        )
    }

    /**
     * Registered as a property initializer, so registration happens before the activity starts, as
     * the Activity Result API requires.
     */
    private val photoPickerLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri -> onImagePicked(this, uri) }

    /**
     * Shows PhotoDetectionFragment for the Uri without a back-stack entry, so Back does not return
     * to a previous fragment state.
     */
    private fun showImageConfirmDialog(uri: Uri) {
        doFragmentTransaction(
            containerId = R.id.container,
            fragment = PhotoDetectionFragment.newInstance(uri),
            enterAnim = 2130837545,
            popExitAnim = 2130837546,
            addToBackStack = false
        )
    }

    private fun openCatchLog() {
        openTab(3)
    }

    /**
     * Opens HomeActivity on the given tab, then finishAffinity finishes this activity and those
     * below it with the same affinity, so Back from Home does not return here.
     */
    private fun openTab(index: Int) {
        startActivity(
            Intent(this, HomeActivity::class.java)
                .putExtra("extra_tab", index)
        )
        finishAffinity()
    }

    private fun openScan() {
        viewModel.onCameraClick()
    }

    /**
     * The photo picker returns null when the user cancels, and in that case nothing happens.
     */
    private fun onImagePicked(activity: DashboardActivity, uri: Uri?) {
        uri?.let {
            uri.toString()
            ImageFileLoader.openGalleryCropper(activity, uri)
        }
    }


    /**
     * Premium-gated scan used by the scan card and the scan deep link; free access skips the
     * check, and a non-premium result does nothing here.
     */
    fun startScanFlow() {
        this.checkPremium(
            retry = true,
            checkPremiumActive = true,
            skipCheck = AppPreferences.getInstance(application).isFreeAccessAllowed,
            onPremium = ::openScan,
            onNotPremium = {}
        )
    }

    override fun onGalleryRequested() {
        viewModel.onGalleryClick()
    }

    /**
     * Request code 1 with a returned Uri goes to the cropper, and code 3 shows the detection
     * fragment; other codes and cancelled results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK && data?.data != null) {
            ImageFileLoader.openGalleryCropper(this, data.data!!)
            return
        }
        if (requestCode == 3 && resultCode == RESULT_OK && data?.data != null) {
            data.data?.let { showImageConfirmDialog(it) }
        }
    }

    /**
     * Looks up the dialog by tag after the base cleanup and dismisses it if it is a
     * DialogFragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Dismiss a background location dialog that is still showing
        val fragment =
            supportFragmentManager.findFragmentByTag("BackgroundLocationConfirmationDialogFragment")
        if (fragment is DialogFragment) {
            fragment.dismiss()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }

    /**
     * Returning to the screen resets the routing latch and restarts the permission chain, so a
     * link stored while away can still be routed.
     */
    override fun onRestart() {
        super.onRestart()
        scanStarted = false
        viewModel.askForInitialPermission()
    }

    companion object
}
