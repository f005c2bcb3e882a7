/*
 * Drives a two-step location picker during onboarding. It loads countries and their states from
 * the Firestore "locations" collection and records the chosen country and state in selection.
 * onNextClick then moves onboardingState from SELECT to AVAILABLE or UNAVAILABLE. Views observe
 * showCountries and showStates to open the pickers, and openSplashScreen to leave the screen. A
 * country must be chosen before a state, because onStateSelected finds the state under the country
 * already held in selection.
 */
package com.galnenix.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.mapper.OnboardingCountryMapper
import app.ui.helpers.AnalyticsLogger
import app.ui.helpers.SingleLiveEvent
import com.galnenix.repository.models.ModelOnboardingCountry
import com.galnenix.repository.models.ModelOnboardingState
import com.galnenix.utils.AppUtils
import com.google.firebase.Firebase
import com.google.firebase.firestore.firestore

class OnboardingLocationViewModel(application: Application) : BaseViewModel(application) {
    val onboardingState = MutableLiveData(OnboardingState.SELECT)
    /**
     * The first value is the chosen country name and the second the matched state model. Picking a
     * country clears the state, and resetView sets the whole value to null.
     */
    val selection: MutableLiveData<Pair<String?, ModelOnboardingState?>?> = MutableLiveData(Pair(null, null))
    val openSplashScreen = SingleLiveEvent<Boolean>()

    // Data
    val countryData = MutableLiveData<List<ModelOnboardingCountry>>()
    val showCountries = SingleLiveEvent<Boolean>()
    val showStates = SingleLiveEvent<String>()

    init {
        // The fetch starts when the view model is created, so countryData stays unset until
        // Firestore answers. A failed fetch reports the error and leaves the screen at once.
        fetchData()
    }

    private fun fetchData() {
        Firebase.firestore.collection("locations")
                .get()
                .addOnSuccessListener { data ->
                    countryData.value = OnboardingCountryMapper.toOnboardingCountries(data)
                }
                .addOnFailureListener { AppUtils.reportError(it); goToNextPage() }
    }

    fun goToNextPage() {
        openSplashScreen.value = true
    }

    fun onBackClicked() {
        resetView()
    }

    fun onCountrySelected(name: String) {
        selection.value = Pair(name, null)
    }

    fun onNextClick() {
        // On the first press, the chosen state's availability picks the next view state, and
        // nothing happens when no state is chosen. On a later press, the state name is logged if
        // there is one, and the screen is left.
        if (onboardingState.value == OnboardingState.SELECT) {
            when (selection.value?.second?.available) {
                false -> onboardingState.value = OnboardingState.UNAVAILABLE
                true -> onboardingState.value = OnboardingState.AVAILABLE
                else -> {}
            }
        } else {
            selection.value?.second?.name?.let {
                AnalyticsLogger.getInstance(getApplication<Application>()).logOnboardingLocation(it)
            }
            goToNextPage()
        }
    }

    fun onSkipped() {
        goToNextPage()
    }

    fun onCountryClicked() {
        showCountries.value = true
    }

    fun onStateClicked() {
        // The country is looked up in the loaded data, so the picker gets an empty name when the
        // data is not loaded yet or the name is not found.
        val selectedCountry = countryData.value?.firstOrNull { it.name == selection.value?.first }
        val countryName = selectedCountry?.name ?: ""
        showStates.value = countryName
    }

    fun onStateSelected(name: String) {
        val country = selection.value?.first
        // This is null when the name is not among that country's states. Selection is then left
        // without a state, and onNextClick does nothing.
        val state = countryData.value?.firstOrNull { it.name == selection.value?.first }?.states?.firstOrNull { it.name == name }
        selection.value = Pair(country, state)
    }

    fun resetView() {
        onboardingState.value = OnboardingState.SELECT
        selection.value = null
    }

    enum class OnboardingState {
        SELECT,
        AVAILABLE,
        UNAVAILABLE,
    }
}
