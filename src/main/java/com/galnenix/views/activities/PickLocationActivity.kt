/*
 * Lets the user pick a location, either from the automatic location held by the view model or by
 * panning a map by hand, and returns the marker's coordinates to the caller as result extras.
 * initViews builds the two tabs, shows the coordinates passed in and requests the map; onMapReady
 * then centres the camera, creates the single marker and wires the camera listeners, while
 * afterViewsReady observes the view model's LiveData. On the manual tab, camera movement drags the
 * marker and camera idle sends the position to the view model; its next non-fetching state fills
 * the region and zone lists through showLocationDetails. The fields marker, googleMap and
 * listExpanded are shared by all these callbacks, and the first two stay null until onMapReady
 * runs.
 */
package com.galnenix.views.activities

import app.ui.adapters.TextListAdapter
import app.ui.adapters.TextListAdapter2
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.galnenix.R
import com.galnenix.repository.models.LocationState
import com.galnenix.repository.models.ModelLocation
import com.galnenix.utils.AppPreferences
import com.galnenix.viewmodels.LocationSettingsViewModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.tabs.TabLayout
import app.ui.binding.ContentPanelBinding
import app.ui.helpers.PermissionHelper
import app.ui.helpers.PermissionHelper.PermissionType.LOCATION

class PickLocationActivity :
    BindingActivity<ContentPanelBinding, LocationSettingsViewModel>(),
    OnMapReadyCallback {

    /**
     * Created once in onMapReady; every later handler reaches it through ?., so a handler that
     * runs before the map is ready leaves it untouched.
     */
    private var marker: Marker? = null
    private var googleMap: GoogleMap? = null
    /**
     * When false, camera idle still updates the marker title and coordinates text but never asks
     * the view model for region details.
     */
    private var needLocationData = false
    /**
     * Tracks whether the zone list under the region header is open; both tab handlers and
     * onCameraIdle reset it to collapsed.
     */
    private var listExpanded = false
    private var zoomLevel: Float = DEFAULT_ZOOM

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        val cameraPosition = CameraPosition.builder()
        // getDoubleExtra returns the fallback only when the extra is absent, so a passed-in
        // latitude always wins; otherwise the automatic state, then the manual map state, then
        // DEFAULT_LATITUDE. For example, with no extra, no automatic state and a manual state at
        // lat 10.0, the camera targets 10.0.
        val latitude =
            intent.getDoubleExtra(
                EXTRA_LATITUDE,
                (viewModel.automaticSettings.value as? LocationState.LocationAutomatic)?.location?.lat
                    ?: (viewModel.manualMapSettings.value as? LocationState.LocationManualMap)?.location?.lat
                    ?: (viewModel.automaticSettings.value as? LocationState.LocationAutomatic)?.location?.lat
                    ?: DEFAULT_LATITUDE
            )
        val longitude =
            intent.getDoubleExtra(
                EXTRA_LONGITUDE,
                (viewModel.automaticSettings.value as? LocationState.LocationAutomatic)?.location?.lng
                    ?: (viewModel.manualMapSettings.value as? LocationState.LocationManualMap)?.location?.lng
                    ?: (viewModel.automaticSettings.value as? LocationState.LocationAutomatic)?.location?.lng
                    ?: DEFAULT_LONGITUDE
            )
        // The camera must be moved first because the marker below is placed at
        // googleMap.cameraPosition.target, which is read after this non-animated move.
        googleMap.moveCamera(
            CameraUpdateFactory.newCameraPosition(
                cameraPosition.target(LatLng(latitude, longitude)).zoom(zoomLevel).build()
            )
        )
        marker = googleMap.addMarker(
            MarkerOptions()
                .position(googleMap.cameraPosition.target)
        )
        // Camera movement drags the marker on the manual tab, and idle then reports the final
        // position, so these listeners drive the whole manual flow.
        googleMap.setOnCameraMoveListener { onCameraMoved(googleMap) }
        googleMap.setOnMapClickListener { onMapClick(it) }
        googleMap.setOnCameraIdleListener { onCameraIdle() }
        // Kept hidden until a manual position has been chosen; onCameraIdle and
        // onManualMapLocationChanged show it.
        binding.fab.hide()
        binding.fab.setOnClickListener { onConfirmClick(it) }
        // Tab 0 is the automatic tab, where the position comes from the view model, so panning and
        // zooming are disabled; tab 1 allows them.
        if (binding.segmentedControl.selectedTabPosition == 0) {
            googleMap.uiSettings?.isZoomGesturesEnabled = false
            googleMap.uiSettings?.isScrollGesturesEnabled = false
        } else {
            googleMap.uiSettings?.isZoomGesturesEnabled = true
            googleMap.uiSettings?.isScrollGesturesEnabled = true
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): ContentPanelBinding =
        ContentPanelBinding.inflate(inflater)

    override fun afterViewsReady() {
        // The as? casts turn any other LocationState subtype into null, which both handlers
        // ignore.
        viewModel.automaticSettings.observe(this) { onAutomaticLocationChanged(it as? LocationState.LocationAutomatic) }
        viewModel.manualMapSettings.observe(this) { onManualMapLocationChanged(it as? LocationState.LocationManualMap) }
        // The view model owns the selected tab; onSelectedTabChanged syncs the control and the map
        // gestures to it.
        viewModel.selectedTab.observe(this, ::onSelectedTabChanged)
    }

    override fun initViews() {
        binding.segmentedControl.setTabs(
            arrayListOf(
                getString(R.string.label_automatic),
                getString(R.string.label_manual_map)
            )
        )
        // Shows the passed-in coordinates in DMS form before any map or view model data arrives,
        // falling back to the default coordinates.
        binding.valueFour.text =
            ModelLocation(
                intent.getDoubleExtra(EXTRA_LATITUDE, DEFAULT_LATITUDE),
                intent.getDoubleExtra(EXTRA_LONGITUDE, DEFAULT_LONGITUDE)
            ).toDMSFormattedString()
        // Defaults to true, so region lookups happen unless the caller opts out.
        needLocationData = intent.getBooleanExtra(EXTRA_IS_NEED_TO_GET_LOCATION_DATA, true)
        // we are not going to handle the case where map isn't instantiated here
        (supportFragmentManager.findFragmentByTag(getString(R.string.title_location)) as? SupportMapFragment)!!
            .getMapAsync(this)
        binding.segmentedControl.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Any position other than 0 or 1, or a null tab, changes nothing.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.position) {
                    0 -> {
                        listExpanded = false
                        binding.valueThree.visibility = View.VISIBLE
                        binding.valueFive.text = getString(R.string.message_location_list)
                        // On grant the view model is told through locationPermissionGranted; see
                        // requestLocationAccess.
                        requestLocationAccess()
                        googleMap?.uiSettings?.isZoomGesturesEnabled = false
                        googleMap?.uiSettings?.isScrollGesturesEnabled = false
                    }
                    1 -> {
                        listExpanded = false
                        binding.valueThree.visibility = View.GONE
                        binding.valueFive.text = getString(R.string.message_location_map)
                        viewModel.manualMapSelected()
                        // Recentres on the current marker, or on the passed-in coordinates if the
                        // marker has not been created yet, keeping the current zoom.
                        googleMap?.moveCamera(
                            CameraUpdateFactory.newCameraPosition(
                                CameraPosition.builder()
                                    .target(
                                        marker?.position
                                            ?: LatLng(
                                                intent.getDoubleExtra(
                                                    EXTRA_LATITUDE,
                                                    DEFAULT_LATITUDE
                                                ),
                                                intent.getDoubleExtra(
                                                    EXTRA_LONGITUDE,
                                                    DEFAULT_LONGITUDE
                                                )
                                            )
                                    )
                                    .zoom(zoomLevel)
                                    .build()
                            )
                        )
                        marker?.apply {
                            position =
                                marker?.position
                                    ?: LatLng(
                                        intent.getDoubleExtra(
                                            EXTRA_LATITUDE,
                                            DEFAULT_LATITUDE
                                        ),
                                        intent.getDoubleExtra(
                                            EXTRA_LONGITUDE,
                                            DEFAULT_LONGITUDE
                                        )
                                    )
                        }
                        googleMap?.uiSettings?.isZoomGesturesEnabled = true
                        googleMap?.uiSettings?.isScrollGesturesEnabled = true
                    }
                }
            }
        })
    }

    /**
     * Click when Confirm FAB (floating action) button is hit
     *
     * @param v the clicked button
     */
    private fun onConfirmClick(v: View?) {
        // Null when the map never became ready, since the marker is only created in onMapReady.
        val position = marker?.position
        setResult(
            Activity.RESULT_OK,
            Intent()
                .putExtra(EXTRA_LATITUDE, position?.latitude)
                .putExtra(EXTRA_LONGITUDE, position?.longitude)
        )
        finish()
    }

    /**
     * Back is treated like confirming: with a marker the caller gets the same extras as
     * onConfirmClick, without one an empty intent, and the result code is RESULT_OK in both cases.
     */
    override fun onBackPressed() {
        if (marker != null) {
            val position = marker?.position
            setResult(
                Activity.RESULT_OK,
                Intent()
                    .putExtra(EXTRA_LATITUDE, position?.latitude)
                    .putExtra(EXTRA_LONGITUDE, position?.longitude)
            )
            finish()
        } else {
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }

    /**
     * Map click listener responds when the screen is clicked
     * Tells the user how to modify the position while the automatic tab is selected
     * and always shows the info window of the marker
     *
     * @param it Position clicked upon
     */
    private fun onMapClick(it: LatLng) {
        // Only on the automatic tab, where gestures are off, does a tap explain how to move the
        // pin.
        if (viewModel.selectedTab.value == 0) {
            showSnackbarMessage("To change location switch to manual location", false)
        }
        marker?.showInfoWindow()
    }

    /**
     * This is where everything triggers, after a user moves the map we get the location details
     * and populate the list with the detailed information
     * also shows the Confirm FAB (floating action) button after a change has been made
     */
    private fun onCameraIdle() {
        // The marker follows the camera centre while on the manual tab, so here it holds the
        // position where the user stopped panning.
        val position = marker?.position
        if (position != null) {
            // Set the title of the marker
            marker?.setTitle(ModelLocation(position.latitude, position.longitude).toDMSFormattedString())
            // Show Description window
            marker?.showInfoWindow()
            // Set the value to location settings pane
            binding.valueFour.text =
                ModelLocation(position.latitude, position.longitude).toDMSFormattedString()
            // If need is set to get location
            if (needLocationData) {
                // Check if our Manual Map tab is selected
                if (viewModel.selectedTab.value == 1) {
                    // Hides the details panel and shows the header row while the region lookup for
                    // the new position is pending.
                    binding.firstPanel.visibility = View.GONE
                    binding.headerRow.root.visibility = View.VISIBLE
                    // Shown here; onManualMapLocationChanged keeps it shown once a state that is
                    // not fetching arrives.
                    binding.fab.show()
                    binding.icon.rotation = 0f
                    listExpanded = false
                    binding.secondaryList.visibility = View.GONE
                    // Records in the app preferences that the location was changed by hand.
                    AppPreferences.getInstance(application).setLocationChange(true)
                    // The view model then emits manualMapSettings; once an emitted state is no
                    // longer fetching, onManualMapLocationChanged rebuilds the lists.
                    viewModel.setManualMapLocation(
                        ModelLocation(position.latitude, position.longitude)
                    )
                }
            }
        }
    }

    /**
     * Move camera listener when the map position changes
     * shows info window to make it clear how to change the position
     *
     * @param googleMap our GoogleMap
     */
    private fun onCameraMoved(googleMap: GoogleMap) {
        // If our Manual Map tab is selected
        if (viewModel.selectedTab.value == 1) {
            // Reads the live camera centre so the marker, its title and the coordinates text track
            // the map during the drag.
            val it = googleMap.cameraPosition.target
            marker?.setTitle(ModelLocation(it.latitude, it.longitude).toDMSFormattedString())
            marker?.showInfoWindow()
            marker?.setPosition(it)
            binding.valueFour.text =
                ModelLocation(it.latitude, it.longitude).toDMSFormattedString()
        }
    }

    /**
     * Called when the header of our list of Regions & Zones is clicked, expands or collapses the zones
     *
     * @param regions names of the zones shown in the secondary list
     * @param it  the View (main list column) that was clicked on
     */
    private fun onListToggle(regions: List<String>, it: View) {
        // Collapsing rotates the arrow icon back to 0 and hides both the empty-list text and the
        // list.
        if (listExpanded) {
            binding.icon.rotation = 0f
            listExpanded = false
            binding.valueTwo.visibility = View.GONE
            binding.secondaryList.visibility = View.GONE
        } else {
            listExpanded = true
            binding.icon.rotation = 90f
            // The list passed in is the zones list bound in showLocationDetails; when it is empty,
            // valueTwo is shown in place of the list.
            if (regions.isEmpty()) {
                binding.valueTwo.visibility = View.VISIBLE
                binding.secondaryList.visibility = View.GONE
            } else {
                binding.valueTwo.visibility = View.GONE
                binding.secondaryList.visibility = View.VISIBLE
            }
        }
    }

    /**
     * States still fetching are skipped, so only a finished lookup moves the map and fills the
     * lists.
     */
    private fun onAutomaticLocationChanged(locationAutomatic: LocationState.LocationAutomatic?) {
        locationAutomatic ?: return
        if (!locationAutomatic.isFetching) {
            // The automatic tab has nothing to confirm, so the button is hidden here.
            binding.fab.hide()
            // TODO(add failure case)
            val regions = arrayListOf<String>()
            val zones = arrayListOf<String>()
            // With no region the regions list stays empty, which makes showLocationDetails show
            // the no-location message.
            val region = locationAutomatic.region
            if (region != null) {
                regions.add(region.name)
            }
            if (!locationAutomatic.zones.isNullOrEmpty()) {
                // Zone names are copied in their original order.
                locationAutomatic.zones?.forEachIndexed { _, zone -> zones.add(zone.name) }
            }
            // Does nothing if the map is not ready yet; onMapReady later reads the same automatic
            // state for its start position.
            googleMap?.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.builder().target(
                        LatLng(
                            locationAutomatic.location.lat,
                            locationAutomatic.location.lng
                        )
                    ).zoom(zoomLevel).build()
                )
            )
            // Moves the pin to the automatic location and opens its info window with the DMS
            // title.
            marker?.apply {
                position = LatLng(locationAutomatic.location.lat, locationAutomatic.location.lng)
                title =
                    ModelLocation(locationAutomatic.location.lat, locationAutomatic.location.lng)
                        .toDMSFormattedString()
                showInfoWindow()
            }
            showLocationDetails(locationAutomatic.location.toDMSFormattedString(), regions, zones)
        }
    }

    private fun onManualMapLocationChanged(locationManualMap: LocationState.LocationManualMap?) {
        locationManualMap ?: return
        // As on the automatic path, intermediate fetching states are ignored; a finished manual
        // lookup makes the position confirmable.
        if (!locationManualMap.isFetching) {
            binding.fab.show()
            // TODO(add failure case)
            val regions = arrayListOf<String>()
            val zones = arrayListOf<String>()
            val region = locationManualMap.region
            if (region != null) {
                regions.add(region.name)
            }
            if (!locationManualMap.zones.isNullOrEmpty()) {
                locationManualMap.zones?.forEachIndexed { _, zone -> zones.add(zone.name) }
            }
            showLocationDetails(locationManualMap.location.toDMSFormattedString(), regions, zones)
        }
    }

    /**
     * A null value, as before the view model sets one, is ignored.
     */
    private fun onSelectedTabChanged(selectedTab: Int?) {
        selectedTab ?: return
        binding.segmentedControl.selectTab(selectedTab)
        when (selectedTab) {
            0 -> {
                binding.valueThree.visibility = View.VISIBLE
                binding.valueFive.text = getString(R.string.message_location_list)
                // Without location permission the automatic tab cannot work, so the control is
                // switched to the manual tab.
                if (!PermissionHelper.hasPermissions(this, LOCATION)) {
                    binding.segmentedControl.selectTab(1)
                } else {
                    val setting = viewModel.automaticSettings.value
                }
                googleMap?.uiSettings?.isZoomGesturesEnabled = false
                googleMap?.uiSettings?.isScrollGesturesEnabled = false
            }
            1 -> {
                binding.valueThree.visibility = View.GONE
                binding.valueFive.text = getString(R.string.message_location_map)
                googleMap?.uiSettings?.isZoomGesturesEnabled = true
                googleMap?.uiSettings?.isScrollGesturesEnabled = true
            }
        }
    }

    /**
     * Binds a finished lookup: the first region list goes to the primary list and the zones to the
     * secondary list, and the details panel replaces the header row shown during loading.
     */
    private fun showLocationDetails(
        formattedLocation: String,
        regions: List<String>,
        zones: List<String>
    ) {
        val content = SpannableString(getString(R.string.message_ask_permission))
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        val content2 = SpannableString(getString(R.string.message_permission_settings))
        content2.setSpan(UnderlineSpan(), 0, content2.length, 0)

        binding.titleText.text = getString(R.string.title_results_primary)
        binding.valueFour.text = formattedLocation
        binding.primaryList.adapter = TextListAdapter2(this, regions)
        binding.secondaryList.adapter = TextListAdapter(this, zones)

        binding.firstPanel.visibility = View.VISIBLE
        binding.headerRow.root.visibility = View.GONE

        // No region means the position could not be resolved, so the error subtitle is shown.
        if (regions.isEmpty()) {
            binding.subtitleText.text = getString(R.string.message_no_location_error)
            binding.subtitleText.visibility = View.VISIBLE
        } else {
            binding.subtitleText.visibility = View.GONE
        }
        // Rebinds only when the list is open, choosing the empty text or the list from the new
        // zones; a collapsed list stays hidden.
        if (listExpanded) {
            if (zones.isEmpty()) {
                binding.valueTwo.visibility = View.VISIBLE
                binding.secondaryList.visibility = View.GONE
            } else {
                binding.valueTwo.visibility = View.GONE
                binding.secondaryList.visibility = View.VISIBLE
            }
        }
        // Re-registered on every bind so the toggle sees the latest zones list.
        binding.fragmentContainer.setOnClickListener { onListToggle(zones, it) }
    }

    /**
     * Grant reports to the view model; if a rationale is needed, a dialog is shown and its button
     * dismisses it and reports the denial.
     */
    private fun requestLocationAccess() {
        PermissionHelper.askPermission(
            this,
            LOCATION,
            acceptedBlock = {
                viewModel.locationPermissionGranted()
            }
        )
            .onRationale { permissionSet ->
                PermissionHelper.showRationale(
                    this,
                    LOCATION,
                    permissionSet,
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        viewModel.locationPermissionDenied()
                    }
                )
            }
    }

    /**
     * Scoped to this activity, so the same view model instance survives configuration changes.
     */
    override fun createViewModel(): LocationSettingsViewModel =
        ViewModelProvider(this).get(LocationSettingsViewModel::class.java)

    companion object {
        // The same keys are used both for the extras read on start and the extras returned as the
        // result.
        private const val EXTRA_LATITUDE = "extra_latitude"
        private const val EXTRA_LONGITUDE = "extra_longitude"
        private const val EXTRA_IS_NEED_TO_GET_LOCATION_DATA = "extra_is_need_to_get_location_data"
        // Used when neither the extras nor the view model provide a location.
        private const val DEFAULT_LATITUDE = 27.994402
        private const val DEFAULT_LONGITUDE = -81.760254
        // Kept in zoomLevel and reused on every camera move so recentring does not change the
        // zoom.
        private const val DEFAULT_ZOOM = 11.2f
    }
}
