/*
 * Waits for two things before moving on: the intro animation must end, and the onboarding page
 * must be loaded or known to be absent. Once both are true, it opens the onboarding web page, or
 * goes straight to the splash screen when the URL is empty. Each completion callback sets its flag
 * and then retries openOnboarding, so the order in which the two arrive does not matter.
 */
package com.galnenix.viewmodels

import android.app.Application
import app.ui.helpers.SingleLiveEvent
import com.galnenix.utils.ApplicationGlobal

class OnboardingWebViewModel(application: Application) : BaseViewModel(application) {
    var animationCompleted = false
    var onboardingPageLoaded = false
    val openOnboardingPage = SingleLiveEvent<Boolean>()
    val openSplashPage = SingleLiveEvent<Boolean>()

    val onboardingUrl = ApplicationGlobal.onboardingUrl

    fun animationComplete() {
        animationCompleted = true
        openOnboarding()
    }

    fun onOnboardingNext() {
        openSplashPage.value = true
    }

    fun onboardingLoaded() {
        onboardingPageLoaded = true
        openOnboarding()
    }

    fun onboardingUrlEmpty() {
        onboardingPageLoaded = true
        openOnboarding()
    }

    fun onboardingUrlNotEmpty() {
        onboardingPageLoaded = false
    }

    fun openOnboarding() {
        if (animationCompleted && onboardingPageLoaded) {
            if (onboardingUrl.value == "") {
                onOnboardingNext()
            } else {
                openOnboardingPage.value = true
            }
        }
    }
}
