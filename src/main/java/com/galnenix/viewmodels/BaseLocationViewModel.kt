/*
 * Base for ViewModels that follow the location state of the shared MyLocationManager. A subclass
 * calls registerForLocationEvents to get the current state through onInitialLocation and each
 * later state through onLocationStateObserved. onCleared removes the observer.
 */
package com.galnenix.viewmodels

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.galnenix.repository.models.LocationState
import com.galnenix.utils.MyLocationManager

abstract class BaseLocationViewModel(application: Application) : BaseViewModel(application) {
    protected val myLocationManager by lazy {
        MyLocationManager.getInstance(application)
    }

    fun getLocationDisabledEvent(): LiveData<Boolean> = myLocationManager.locationDisabledLiveData

    private val locationStateObserver = Observer<LocationState> {
        onLocationStateObserved(it)
    }

    abstract fun onLocationStateObserved(locationState: LocationState)
    abstract fun onInitialLocation(locationState: LocationState)

    override fun onCleared() {
        myLocationManager.stateLiveData.removeObserver(locationStateObserver)
        super.onCleared()
    }

    protected fun registerForLocationEvents() {
        // The cast throws if stateLiveData has no value yet, so the manager must already hold a
        // state.
        onInitialLocation(myLocationManager.stateLiveData.value as LocationState)
        // observeForever also delivers the current value at once, so onLocationStateObserved sees
        // the initial state as well.
        myLocationManager.stateLiveData.observeForever(locationStateObserver)
    }
}
