/*
 * Holds two one-shot events that the UI observes to start permission requests; each ask method
 * only sets its event to true.
 */
package com.galnenix.viewmodels

import android.app.Application
import app.ui.helpers.SingleLiveEvent
import com.galnenix.utils.PermanentPrefs

class WelcomeViewModel(application: Application) : BaseViewModel(application) {
    val initialPermissionEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val locationPermissionEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()


    fun askForInitialPermission(){
        initialPermissionEvent.value = true
    }

    fun askForLocationPermission() {
        locationPermissionEvent.value = true
    }

    private val permanentPrefsManager: PermanentPrefs by lazy {
        PermanentPrefs.getInstance(application)
    }
}
