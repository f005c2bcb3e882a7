/*
 * Runs the main screen: a five-tab bar that swaps fragments in tab_content, a bottom-sheet footer
 * showing the current location, a FAB menu, and routes to live scan, image cropping and photo
 * preview. initViews builds the tabs and click handlers, then afterViewsReady subscribes to
 * HomeViewModel events. Most clicks go to the view model, and this activity turns its LiveData
 * events into permission prompts, fragment transactions or the photo picker. Fields carry state
 * between steps: currentTab for rolling back a declined premium check, cameraRequested for
 * choosing the scan transition, and location for the picker.
 */
package com.galnenix.views.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import callbacks.ActivityCallbacks
import app.ui.listeners.RatingHost
import com.galnenix.R
import com.galnenix.repository.models.LocationState
import com.galnenix.repository.models.ModelLocation
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.AuthManager
import com.galnenix.utils.reveal.RevealAnimationSetting
import com.galnenix.viewmodels.HomeViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import app.ui.binding.ImageTextBinding
import app.ui.binding.MainScreenBinding
import app.camera.detection.ImageFileLoader
import app.fragments.CatchLogFragment
import app.fragments.MoreFragment
import app.fragments.PhotoDetectionFragment
import app.fragments.ScanFragment
import app.fragments.SearchFragment
import app.ui.helpers.ThrottledClickListener
import app.ui.helpers.PermissionHelper
import app.ui.helpers.PermissionHelper.PermissionType
import app.ui.helpers.beginAnimation
import app.ui.helpers.centerX
import app.ui.helpers.centerY
import app.ui.helpers.getColorFromRes
import app.ui.helpers.getColorStateListFromRes
import app.ui.helpers.hideAnimated
import permissions.PermissionResult
import tooltip.Tooltip

class HomeActivity : BindingActivity<MainScreenBinding, HomeViewModel>(), RatingHost, ActivityCallbacks {

    /**
     * Index of the tab whose content is shown. It starts at 1 and is updated by the Search, Catch
     * Log and More branches, so showGalleryTab can return the bar to it when the premium check
     * declines tab 3.
     */
    private var currentTab = 1
    /**
     * True only while a scan started from the identify action through openScan is pending.
     * onLiveScanResult reads it to choose the reveal transition and then clears it, and a denied
     * camera permission also clears it.
     */
    private var cameraRequested = false
    /**
     * The first tab shown after start-up is swapped in without animation, and every later
     * selection animates.
     */
    private var firstTabSelection = true
    /**
     * Last coordinates from an automatic or map-picked location, passed to openPickLocation. The
     * manual-region and none states leave it unchanged, so the picker then opens at the previous
     * coordinates.
     */
    private var location: ModelLocation? = null
    /**
     * Resolved on first access rather than at construction, so the footer view is looked up only
     * once the binding is in use. BottomSheetBehavior.from throws if that view's layout params
     * carry no BottomSheetBehavior.
     */
    private val bottomSheetLazy by lazy { createBottomSheetBehavior() }
    private fun createBottomSheetBehavior() =
        BottomSheetBehavior.from(binding.footerBinding.contentLayout)

    private fun getBottomSheetBehavior() = bottomSheetLazy

    // Modern Activity Result API
    private val pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
        onImageCaptured(uri)
    }

    override fun createViewModel(): HomeViewModel {
        return ViewModelProvider(this).get(HomeViewModel::class.java)
    }

    override fun inflateBinding(inflater: LayoutInflater): MainScreenBinding {
        return MainScreenBinding.inflate(inflater)
    }

    /**
     * Builds one custom tab view per tabItems entry, taking the label from the first element and
     * the icon from the second. It then installs the selection listener, starts token verification
     * and selects the tab named by the extra_tab intent extra, which defaults to 1.
     */
    override fun initViews() {
        for (item in tabItems) {
            var itemBinding = ImageTextBinding.inflate(layoutInflater, binding.tabLayout, false)

            itemBinding.label.setText(item.first)
            itemBinding.label.setMaxLines(1)
            itemBinding.icon.setImageResource(item.second)

            binding.tabLayout.addTab(
                binding.tabLayout.newTab()
                    .setCustomView(itemBinding.root)
            )
        }

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    showTab(it.position, !firstTabSelection)
                    firstTabSelection = false
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })

        AuthManager.getInstance().requestVerification(TokenCallback())

        // Apply tab from activity arguments
        val index = intent.getIntExtra("extra_tab", 1)
        // TabLayout selects the first added tab by itself, before the listener above was
        // registered. Selecting index 0 again only reselects it, so onTabSelected does not fire
        // and tab 0 is shown directly below. An out-of-range index gives null, and no tab content
        // is loaded here.
        val tab = binding.tabLayout.getTabAt(index)
        if (tab != null) {
            tab.select()
            tab.let {
                if (index == 0) {
                    showTab(it.position, !firstTabSelection)
                    firstTabSelection = false
                }
            }
        }

        binding.footerBinding.contentLayout.setOnClickListener { toggleBottomSheet() }
        // Sets the footer button text and overlay action before any location state has arrived.
        showAutomaticLocation()
        binding.bottomContainer.setOnClickListener { it ->
            onEmptyClick(it)
        }
        binding.viewIdentifyAction.setOnClickListener(ThrottledClickListener { onIdentifyActionClick(it) })
        binding.fabTwo.setOnClickListener { onCloseFabClick(it) }

        binding.fabOne.setOnClickListener { onCameraFabClick(it) }
        binding.fabThree.setOnClickListener{ onGalleryFabClick(it) }
        binding.iconView.setOnClickListener(ThrottledClickListener { onLocationButtonClick(it) })
        // The FAB menu starts hidden, without animation.
        hideFabMenu(false)
    }

    /**
     * Each observer maps one view model event to one UI action. Apart from the location state and
     * the location-disabled event, the events carry a Boolean and act only on true.
     */
    override fun afterViewsReady() {
        viewModel.requestLocationPermission.observe(this) { onLocationPermissionResult(it) }
        viewModel.getLocationState().observe(this) { updateLocationState(it) }
        viewModel.cameraPermissionEvent.observe(this) { onCameraPermissionResult(it) }
        viewModel.galleryPermissionEvent.observe(this) { onGalleryPermissionResult(it) }
        viewModel.openLiveScanEvent.observe(this) { onLiveScanResult(it) }
        viewModel.openPhotoScanEvent.observe(this) { launchPhotoPicker(it) }
        viewModel.showLocationTooltip.observe(this) { showLocationTooltipIfNeeded(it) }
        viewModel.getLocationDisabledEvent()
            .observe(this) { onLocationDisabled(it) }
    }

    /**
     * Any non-null value, false included, opens the location dialog.
     */
    private fun onLocationDisabled(it: Boolean?){
        if (it!=null){
            showLocationDialog()
        }
    }

    companion object {
        /**
         * Each pair holds the value passed to the tab label's setText and the value passed to its
         * icon's setImageResource. Array order gives the tab positions that showTab switches on.
         */
        private val tabItems = arrayOf(
            2131952040 to R.drawable.ic_action,
            2131952424 to R.drawable.ic_search,
            2131951694 to 0,
            2131951729 to R.drawable.ic_book_open,
            2131952166 to R.drawable.ic_more
        )
        private val enterAnim = R.anim.fragment_scale_enter
        private val exitAnim = R.anim.default_exit_anim
    }


    /**
     * Builds a circle centred on the identify button with a radius of half its width, so a 120 px
     * wide button gives radius 60. ScanFragment receives it for the reveal transition.
     */
    private fun createRevealSettings() = RevealAnimationSetting(
        centerX = binding.viewIdentifyAction.centerX(),
        centerY = binding.viewIdentifyAction.centerY(),
        radius = binding.viewIdentifyAction.width / 2
    )

    private fun onIdentifyActionClick(v: View) {
        onEmptyStateAction()
    }

    private fun onEmptyClick(v: View) {
    }

    /**
     * The animated path hides the FABs and labels with their own animations and starts the
     * parent's animation. The immediate path makes the FABs INVISIBLE, which keeps their space,
     * and the labels GONE. dividerOne is removed in both cases.
     */
    private fun hideFabMenu(animated: Boolean = true) {
        binding.dividerOne.visibility = View.GONE
        if (animated) {
            with(binding) {
                fabTwo.hide()
                fabThree.hide()
                fabOne.hide()

                labelTwo.hideAnimated(parentView, false)
                labelThree.hideAnimated(parentView, false)
                labelOne.hideAnimated(parentView, false)

                parentView.beginAnimation()
            }
        } else {
            with(binding) {
                fabTwo.visibility = View.INVISIBLE
                fabThree.visibility = View.INVISIBLE
                fabOne.visibility = View.INVISIBLE

                labelTwo.visibility = View.GONE
                labelThree.visibility = View.GONE
                labelOne.visibility = View.GONE
            }
        }
    }

    /**
     * Gated by checkPremium, which is skipped when the free-access preference is set. On success,
     * openScan marks the scan as coming from the identify action; a decline does nothing.
     */
    override fun onEmptyStateAction() {
        checkPremium(
            retry = true,
            checkPremiumActive = true,
            skipCheck = AppPreferences.getInstance(application).isFreeAccessAllowed,
            onPremium = ::openScan,
            onNotPremium = { noOpAction() },
        )
    }

    private fun onCloseFabClick(v: View) {
        hideFabMenu()
    }


    private fun onCameraFabClick(v: View) {
        viewModel.onCameraClick()
    }

    private fun onGalleryFabClick(v: View) {
        viewModel.onGalleryClick()
    }

    private fun onLocationButtonClick(view: View) {
        openPickLocation(location)
    }

    /**
     * The animated path attaches the reveal settings under arg_reveal_settings and sets no enter
     * animation, while the other path uses the scale enter animation. Both paths go onto the back
     * stack and allow state loss.
     */
    private fun showLiveScanFragment(withAnimation: Boolean) {
        when {
            withAnimation -> {
                val selectionFragment = ScanFragment()
                selectionFragment.arguments = Bundle().apply {
                    putParcelable("arg_reveal_settings", createRevealSettings())
                }
                doFragmentTransaction(
                    containerId = R.id.container,
                    fragment = selectionFragment,
                    exitAnim = R.anim.fragment_exit_anim,
                    popEnterAnim = R.anim.fragment_scale_enter,
                    allowStateLoss = true,
                    addToBackStack = true,
                )
            }

            else -> doFragmentTransaction(
                containerId = R.id.container,
                fragment = ScanFragment(),
                enterAnim = R.anim.fragment_scale_enter,
                exitAnim = R.anim.fragment_exit_anim,
                popEnterAnim = R.anim.fragment_scale_enter,
                popExitAnim = 2130837548,
                allowStateLoss = true,
                addToBackStack = true
            )
        }
    }


    /**
     * Function and helpers for handling photo selection
     */
    private fun showPhotoPreview(uri: Uri) {
        // Stacks PhotoDetectionFragment for the chosen image in the main container and adds it to
        // the back stack. Unlike the scan transaction, it does not allow state loss.
        doFragmentTransaction(
            containerId = R.id.container,
            fragment = PhotoDetectionFragment.newInstance(uri),
            enterAnim = R.anim.fragment_scale_enter,
            popExitAnim = R.anim.fragment_exit_anim,
            allowStateLoss = false,
            addToBackStack = true
        )
    }

    /**
     * Manual mode: the footer button offers the switch back, and tapping the overlay asks the view
     * model for automatic location.
     */
    private fun showManualLocation() {
        with(binding) {
            footerBinding.titleText.text = getString(R.string.automatic_location_btn)
            footerBinding.overlay.setOnClickListener { onAutomaticLocationClick(it) }
        }
    }

    private fun onAutomaticLocationClick(it: View) {
        viewModel.automaticSelected()
    }

    /**
     * Automatic mode: tapping the overlay opens the location picker with the last stored location
     * and collapses the sheet.
     */
    private fun showAutomaticLocation() {
        with(binding) {
            footerBinding.titleText.text =
                getString(R.string.manual_location_btn)
            footerBinding.overlay.setOnClickListener { onLocationCardClick(it); }
        }
    }

    private fun onLocationCardClick(it: View) {
        openPickLocation(location)
        getBottomSheetBehavior().state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun noOpAction() {
        return
    }

    /**
     * Replaces the tab content with CatchLogFragment, always using the animated pair, and records
     * tab 3. It selects tab 3 in the bar if it is not already selected, keeping the bar and the
     * content in step when this runs from the premium callback.
     */
    private fun openCatchLog() {
        binding.iconView.show()
        doFragmentTransaction(
            containerId = R.id.tab_content,
            fragment = CatchLogFragment(),
            enterAnim = enterAnim,
            exitAnim = exitAnim,
            add = false,
            allowStateLoss = false,
            addToBackStack = false
        )
        currentTab = 3
        if(binding.tabLayout.selectedTabPosition!=currentTab){
            binding.tabLayout.selectTab(binding.tabLayout.getTabAt(currentTab))
        }
    }

    /**
     * Sets cameraRequested before asking the view model, so that when the live-scan event arrives
     * the scan opens with the reveal transition.
     */
    private fun openScan() {
        cameraRequested = true;
        viewModel.onCameraClick()
    }

    /**
     * Replaces tab_content for positions 0, 1, 3 and 4; position 2 matches no branch, so selecting
     * it leaves the content as it is. When animated is false, 0 is passed for both animations. Tab
     * 3 goes through the premium gate and, if declined, reselects currentTab.
     */
    private fun showTab(position: Int, animated: Boolean) {
        val enter = if (animated) enterAnim else 0
        val exit = if (animated) exitAnim else 0
        when (position) {
            0 -> openDashboard()

            1 -> {
                binding.iconView.show()
                doFragmentTransaction(
                    containerId = R.id.tab_content,
                    fragment = SearchFragment(),
                    enterAnim = enter,
                    exitAnim = exit,
                    add = false,
                    allowStateLoss = false,
                    addToBackStack = false
                )
                currentTab = 1
            }

            3 -> {
                checkPremium(
                    retry = true,
                    checkPremiumActive = true,
                    skipCheck = AppPreferences.getInstance(application).isFreeAccessAllowed,
                    onPremium = ::openCatchLog,
                    onNotPremium = { showGalleryTab() },
                )
            }

            4 -> {
                binding.iconView.hide()
                doFragmentTransaction(
                    containerId = R.id.tab_content,
                    fragment = MoreFragment(),
                    enterAnim = enter,
                    exitAnim = exit,
                    add = false,
                    allowStateLoss = false,
                    addToBackStack = false
                )
                currentTab = 4
            }
        }
    }

    /**
     * Runs when the gate declines. The previously shown tab, still held in currentTab, is selected
     * again.
     */
    private fun showGalleryTab() {
        binding.tabLayout.selectTab(binding.tabLayout.getTabAt(currentTab))
    }


     /**
      * uri is null when the picker closes without a choice. Otherwise the FAB menu is hidden and
      * the image goes to the cropper.
      */
     private fun onImageCaptured(uri: Uri?) {
        uri?.let {
            it.toString()
            hideFabMenu(false)
            ImageFileLoader.openGalleryCropper(this,it)
        }
    }

    /**
     * The event asks for the location permission. A grant switches to automatic location, and a
     * denial shows the rationale.
     */
    private fun onLocationPermissionResult(granted: Boolean) {
        if (granted) {
            PermissionHelper.askPermission(this, PermissionType.LOCATION) { onLocationPermissionGranted(it) }
                .onDenied { onLocationPermissionDenied(it) };
        }
    }

    private fun onLocationPermissionGranted(result: PermissionResult){
        viewModel.automaticSelected()
    }

    private fun onLocationPermissionDenied(result: PermissionResult){
        PermissionHelper.showRationale(this, PermissionType.LOCATION, result)
    }

    /**
     * Fetching states clear the texts, show the loader, collapse an expanded sheet and set the
     * icon tint for their mode. Finished automatic and map states show the coordinates in DMS form
     * and the region, or a fallback text with default colors, and store the coordinates in
     * location.
     */
    private fun updateLocationState(it: LocationState) {
        when (it) {
            is LocationState.LocationAutomatic -> {
                if (it.isFetching) {
                    binding.footerBinding.latText.text = ""
                    binding.footerBinding.regionText.text = ""
                    binding.footerBinding.stateText.text = ""
                    binding.footerBinding.loadingView.visibility = View.VISIBLE
                    if(getBottomSheetBehavior().state==BottomSheetBehavior.STATE_EXPANDED){
                        getBottomSheetBehavior().state = BottomSheetBehavior.STATE_COLLAPSED
                    }

                    binding.iconView.setImageResource(2131231166)
                    binding.iconView.backgroundTintList = getColorStateListFromRes(R.color.automatic_location_color)
                } else {
                    binding.footerBinding.latText.text =
                        it.location.toDMSFormattedString()
                    val region = it.region
                    if (region!= null){
                        binding.footerBinding.regionText.text = region.name
                        showAutomaticLocationColors()
                        binding.footerBinding.stateText.text = region.stateCountry
                    }else {
                        binding.footerBinding.regionText.text = getString(R.string.unable_to_detect_location)
                        showDefaultLocationColors()
                        binding.footerBinding.stateText.text = ""
                    }

                    binding.footerBinding.loadingView.visibility = View.GONE
                    location = it.location
                }
                showAutomaticLocation()
            }

            is LocationState.LocationManualMap -> {
                if (it.isFetching) {
                    binding.footerBinding.latText.text = ""
                    binding.footerBinding.regionText.text = ""
                    binding.footerBinding.stateText.text = ""
                    binding.footerBinding.loadingView.visibility = View.VISIBLE
                    if(getBottomSheetBehavior().state==BottomSheetBehavior.STATE_EXPANDED){
                        getBottomSheetBehavior().state = BottomSheetBehavior.STATE_COLLAPSED
                    }

                    binding.iconView.setImageResource(2131231166)
                    binding.iconView.backgroundTintList = getColorStateListFromRes(R.color.manual_location_color)
                } else {
                    binding.footerBinding.latText.text =
                        it.location.toDMSFormattedString()
                    val region = it.region
                    if(region!=null){
                        binding.footerBinding.regionText.text = region.name
                        showAutomaticLocationColors()
                        // The automatic colors set the icons, then this manual tint overrides the
                        // four tinted views, so map-picked locations keep the manual color.
                        applyThemeTint(R.color.manual_location_color)
                        binding.footerBinding.stateText.text = region.stateCountry
                    }else {
                        binding.footerBinding.regionText.text = getString(R.string.unable_to_detect_location)
                        showDefaultLocationColors()
                        binding.footerBinding.stateText.text = ""
                    }


                    location = it.location
                    binding.footerBinding.loadingView.visibility = View.GONE
                }

                showAutomaticLocation()
            }

            is LocationState.LocationManual -> {
                // A manual region shows the region name with no coordinates and leaves location
                // untouched. The overlay then offers the switch to automatic.
                binding.footerBinding.latText.text = getString(R.string.region);
                binding.footerBinding.regionText.text =
                    it.region.name
                binding.footerBinding.stateText.text =
                    it.region.stateCountry
                binding.footerBinding.loadingView.visibility = View.GONE
                applyThemeTint(R.color.manual_location_color)

                binding.footerBinding.imageOne.setImageResource(2131231164)
                binding.iconView.setImageResource(2131231164)

                showManualLocation()
            }

            is LocationState.LocationNone -> {
                // With no location, the footer shows the automatic-location prompt with default
                // colors and opens the picker on tap.
                binding.footerBinding.latText.text = ""
                binding.footerBinding.regionText.text = getString(R.string.automatic_location)
                binding.footerBinding.stateText.text = ""
                binding.footerBinding.loadingView.visibility = View.GONE

                showDefaultLocationColors()
                showAutomaticLocation()
            }
        }
    }

    /**
     * A grant tells the view model the camera may be used. A denial clears cameraRequested, so a
     * later FAB-started scan does not reuse the reveal, and then shows the rationale.
     */
    private fun onCameraPermissionResult(granted: Boolean) {
        if (granted) {
            PermissionHelper.askPermission(this, PermissionType.CAMERA) {
                viewModel.cameraPermissionGranted()
            }.onDenied {
                cameraRequested = false
                PermissionHelper.showRationale(this, PermissionType.CAMERA, it)
            };
        }
    }

    /**
     * No runtime permission is requested here; true goes straight back to the view model.
     */
    private fun onGalleryPermissionResult(granted: Boolean) {
        if (granted) {
            viewModel.galleryPermissionGranted()
        }
    }

    /**
     * Uses the reveal only when the scan was started by openScan, then clears the flag for the
     * next scan.
     */
    private fun onLiveScanResult(granted: Boolean) {
        if (granted) {
            hideFabMenu(false)
            showLiveScanFragment(this.cameraRequested)
            cameraRequested = false
        }
    }

    /**
     * Limits the system picker to images; the result arrives in the pickMedia callback.
     */
    private fun launchPhotoPicker(granted: Boolean){
        if (granted) {
            pickMedia.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
    }

    private fun showLocationTooltipIfNeeded(granted: Boolean){
        if (granted){
            showLocationTooltip()
        }
    }

    /**
     * Default colors use the manual tint. They differ from the automatic colors both in tint and
     * in which of the two icons the footer image and iconView show.
     */
    private fun showDefaultLocationColors(){
        applyThemeTint(R.color.manual_location_color);

        binding.footerBinding.imageOne.setImageResource(2131231166)
        binding.iconView.backgroundTintList = getColorStateListFromRes(R.color.manual_location_color)
        binding.iconView.setImageResource(2131231166)
    }
    private fun showAutomaticLocationColors(){
        applyThemeTint(R.color.automatic_location_color)
        binding.footerBinding.imageOne.setImageResource(2131231164)
        binding.iconView.backgroundTintList = getColorStateListFromRes(R.color.automatic_location_color)
        binding.iconView.setImageResource(2131231164)
    }

    /**
     * Applies one color to the sheet background, the title text and its compound drawables, and
     * the iconView background.
     */
    private fun applyThemeTint(colorRes: Int){
        binding.footerBinding.contentLayout.backgroundTintList = getColorStateListFromRes(colorRes)
        binding.footerBinding.titleText.setTextColor(getColorFromRes(colorRes))
        binding.footerBinding.titleText.compoundDrawableTintList = getColorStateListFromRes(colorRes)
        binding.iconView.backgroundTintList = getColorStateListFromRes(colorRes)
    }



    private fun showLocationTooltip() {
        // Anchored above iconView; it hides itself after 2000 ms or when tapped.
        Tooltip.create(this, binding.parentView, binding.iconView)
            .autoHide(true, 2000L)
            .clickToHide(true)
            .color(getColorFromRes(R.color.automatic_location_color))
            .text("Tap to change location settings")
            .position(Tooltip.Position.TOP)
            .show()
    }

    /**
     * Only the collapsed state expands; any other state, expanded or mid-drag alike, collapses.
     */
    private fun toggleBottomSheet() {
        if (getBottomSheetBehavior().state == BottomSheetBehavior.STATE_COLLAPSED) {
            getBottomSheetBehavior().state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            getBottomSheetBehavior().state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Starts the same camera flow as the camera FAB without setting cameraRequested, so the scan
     * opens without the reveal.
     */
    fun openCameraDirect() {
        viewModel.onCameraClick()
    }

    override fun onGalleryRequested() {
        viewModel.onGalleryClick()
    }

    /**
     * Request code 1 sends the image to the cropper, and request code 3 opens the photo preview.
     * Both need RESULT_OK and a non-null data URI; any other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, imageData: Intent?) {
        super.onActivityResult(requestCode, resultCode, imageData)
        if (requestCode == 1 && resultCode == RESULT_OK && imageData?.data != null) {
            hideFabMenu(false)
            ImageFileLoader.openGalleryCropper(
                this,
                imageData.data!!
            )
        } else if (requestCode == 3 && resultCode == RESULT_OK && imageData?.data != null) {
            hideFabMenu(false)
            val selectedImage: Uri? = imageData.data
            selectedImage?.let {
                showPhotoPreview(it)
            }
        }
    }
}
