/*
 * Turns home-screen clicks into permission-request events and, once the screen reports a granted
 * permission, into events that open a scan. Camera leads to live scan and gallery to photo scan.
 * Location state and the location-disabled signal come straight from the shared MyLocationManager,
 * and choosing automatic location starts its tracking.
 */
package com.galnenix.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import app.ui.helpers.SingleLiveEvent
import com.galnenix.repository.models.LocationState
import com.galnenix.utils.MyLocationManager

class HomeViewModel(application: Application) : BaseViewModel(application) {

	val cameraPermissionEvent = SingleLiveEvent<Boolean>()
	val galleryPermissionEvent = SingleLiveEvent<Boolean>()
	val openPhotoScanEvent = SingleLiveEvent<Boolean>()
	val openLiveScanEvent = SingleLiveEvent<Boolean>()
	val requestLocationPermission = SingleLiveEvent<Boolean>()
	val showLocationTooltip = SingleLiveEvent<Boolean>()

	private val myLocationManager: MyLocationManager by lazy { MyLocationManager.getInstance(application) }

	init {
		// Checked once, when the view model is created, so the tooltip is requested only if the
		// location state is already manual at that moment.
		if (myLocationManager.currentState is LocationState.LocationManual) showLocationTooltip.value = true
	}

	fun onCameraClick() {
		cameraPermissionEvent.value = true
	}

	fun onGalleryClick() {
		galleryPermissionEvent.value = true
	}

	fun cameraPermissionGranted() {
		openLiveScanEvent.value = true
	}

	fun galleryPermissionGranted() {
		openPhotoScanEvent.value = true
	}

	fun getLocationState(): LiveData<LocationState> {
		return myLocationManager.stateLiveData
	}

	fun getLocationDisabledEvent() : LiveData<Boolean> {
		return myLocationManager.locationDisabledLiveData
	}

	fun automaticSelected() {
		myLocationManager.startTracking()
	}
}
